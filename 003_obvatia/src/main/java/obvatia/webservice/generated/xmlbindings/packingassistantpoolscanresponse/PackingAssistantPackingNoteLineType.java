package obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The line the item was packed on (PAPNL).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantPackingNoteLineType", propOrder = {
    "papnl"
})
public class PackingAssistantPackingNoteLineType {

    @XmlElement(name = "PAPNL")
    protected List<PAPNL> papnl;

    /**
     * @return the live list of the PAPNL elements
     */
    public List<PAPNL> getPAPNL() {
        if (papnl == null) {
            papnl = new ArrayList<PAPNL>();
        }
        return this.papnl;
    }

    /**
     * A line (PNLID): the pieces to deliver (QO) and packed (QD), the fewest (MINQ) and most (MAXQ)
     * pieces the customer is delivered, and the bundles scanned (SB).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "pnlid",
        "qo",
        "qd",
        "minq",
        "maxq",
        "sb"
    })
    public static class PAPNL {

        @XmlElement(name = "PNLID", required = true)
        protected long pnlid;
        @XmlElement(name = "QO", required = true)
        protected long qo;
        @XmlElement(name = "QD", required = true)
        protected long qd;
        @XmlElement(name = "MINQ", required = true)
        protected long minq;
        @XmlElement(name = "MAXQ", required = true)
        protected long maxq;
        @XmlElement(name = "SB", required = true)
        protected long sb;

        public void setPNLID(long value) {
            this.pnlid = value;
        }

        public void setQO(long value) {
            this.qo = value;
        }

        public void setQD(long value) {
            this.qd = value;
        }

        public void setMINQ(long value) {
            this.minq = value;
        }

        public void setMAXQ(long value) {
            this.maxq = value;
        }

        public void setSB(long value) {
            this.sb = value;
        }
    }
}
