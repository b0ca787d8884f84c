package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlineresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A count line: the stock line (SRG): the product (PC code, PCD description), size (SC code, SCD description) and
 * quality grade (GC code, GD description), the customer it is reserved for (CNO number, CAN name),
 * at the location (SLUI: the ID code on it; AC area, RC row, LC location code); the pieces there:
 * unique (QUN), unique counted by hand (QUM), without an ID (QNU), all that are expected (QTE), and
 * those last counted (QTC).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PickingAssistantCountLineType", propOrder = {
    "srg",
    "slui",
    "ac",
    "rc",
    "lc",
    "pc",
    "pcd",
    "sc",
    "scd",
    "gc",
    "gd",
    "cno",
    "can",
    "qun",
    "qum",
    "qnu",
    "qte",
    "qtc"
})
public class PickingAssistantCountLineType {

    @XmlElement(name = "SRG", required = true)
    protected long srg;
    @XmlElement(name = "SLUI")
    protected String slui;
    @XmlElement(name = "AC")
    protected String ac;
    @XmlElement(name = "RC")
    protected String rc;
    @XmlElement(name = "LC")
    protected String lc;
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
    @XmlElement(name = "QUN", required = true)
    protected BigInteger qun;
    @XmlElement(name = "QUM", required = true)
    protected BigInteger qum;
    @XmlElement(name = "QNU", required = true)
    protected BigInteger qnu;
    @XmlElement(name = "QTE", required = true)
    protected BigInteger qte;
    @XmlElement(name = "QTC", required = true)
    protected BigInteger qtc;

    public void setSRG(long value) {
        this.srg = value;
    }

    public void setSLUI(String value) {
        this.slui = value;
    }

    public void setAC(String value) {
        this.ac = value;
    }

    public void setRC(String value) {
        this.rc = value;
    }

    public void setLC(String value) {
        this.lc = value;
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

    public void setQUN(BigInteger value) {
        this.qun = value;
    }

    public void setQUM(BigInteger value) {
        this.qum = value;
    }

    public void setQNU(BigInteger value) {
        this.qnu = value;
    }

    public void setQTE(BigInteger value) {
        this.qte = value;
    }

    public void setQTC(BigInteger value) {
        this.qtc = value;
    }
}
