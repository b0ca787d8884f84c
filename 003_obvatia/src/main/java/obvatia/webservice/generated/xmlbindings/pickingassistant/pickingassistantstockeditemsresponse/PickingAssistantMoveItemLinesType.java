package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsresponse;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The stock lines at the location (MoveItemLine).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PickingAssistantMoveItemLinesType", propOrder = {
    "moveItemLine"
})
public class PickingAssistantMoveItemLinesType {

    @XmlElement(name = "MoveItemLine")
    protected List<MoveItemLine> moveItemLine;

    /**
     * @return the live list of the MoveItemLine elements
     */
    public List<MoveItemLine> getMoveItemLine() {
        if (moveItemLine == null) {
            moveItemLine = new ArrayList<MoveItemLine>();
        }
        return this.moveItemLine;
    }

    /**
     * A line: the stock line (SRG): the product (PC code, PCD description), size (SC code, SCD description) and
     * quality grade (GC code, GD description), the customer it is reserved for (CNO number, CAN name),
     * whether the customer owns it (CUO, Y or N), and the pieces at the location: unique (QUN), unique
     * counted by hand (QUM), without an ID (QNU), and the unique items recorded there (QUC).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "srg",
        "pc",
        "pcd",
        "sc",
        "scd",
        "gc",
        "gd",
        "cno",
        "can",
        "cuo",
        "qun",
        "qum",
        "qnu",
        "quc"
    })
    public static class MoveItemLine {

        @XmlElement(name = "SRG", required = true)
        protected long srg;
        @XmlElement(name = "PC")
        protected String pc;
        @XmlElement(name = "PCD")
        protected String pcd;
        @XmlElement(name = "SC")
        protected String sc;
        @XmlElement(name = "SCD")
        protected String scd;
        @XmlElement(name = "GC")
        protected String gc;
        @XmlElement(name = "GD")
        protected String gd;
        @XmlElement(name = "CNO", required = true)
        protected long cno;
        @XmlElement(name = "CAN")
        protected String can;
        @XmlElement(name = "CUO")
        protected String cuo;
        @XmlElement(name = "QUN", required = true)
        protected BigInteger qun;
        @XmlElement(name = "QUM", required = true)
        protected BigInteger qum;
        @XmlElement(name = "QNU", required = true)
        protected BigInteger qnu;
        @XmlElement(name = "QUC", required = true)
        protected BigInteger quc;

        public void setSRG(long value) {
            this.srg = value;
        }

        public void setPC(String value) {
            this.pc = value;
        }

        public void setPCD(String value) {
            this.pcd = value;
        }

        public void setSC(String value) {
            this.sc = value;
        }

        public void setSCD(String value) {
            this.scd = value;
        }

        public void setGC(String value) {
            this.gc = value;
        }

        public void setGD(String value) {
            this.gd = value;
        }

        public void setCNO(long value) {
            this.cno = value;
        }

        public void setCAN(String value) {
            this.can = value;
        }

        public void setCUO(String value) {
            this.cuo = value;
        }

        public void setQUN(BigInteger value) {
            this.qun = value;
        }

        public void setQUM(BigInteger value) {
            this.qum = value;
        }

        public void setQNU(BigInteger value) {
            this.qnu = value;
        }

        public void setQUC(BigInteger value) {
            this.quc = value;
        }
    }
}
