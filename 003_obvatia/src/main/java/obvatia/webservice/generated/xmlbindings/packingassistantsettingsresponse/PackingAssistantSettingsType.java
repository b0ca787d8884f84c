package obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The settings: the delivery-note options for counting (DNC), printing and processing (DNPP), the
 * employee number (DNENR), routes of other days (AORD), out-scanning pool items (OPI), container
 * scans (ACS) and stickers (PCS), scanning the packing note (SPN) and bundles (ASB), the order form
 * (POF); the plant department (PDID) and the mobile device (MDID).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantSettingsType", propOrder = {
    "dnc",
    "pdid",
    "acs",
    "dnpp",
    "mdid",
    "dnenr",
    "aord",
    "opi",
    "pcs",
    "spn",
    "asb",
    "pof"
})
public class PackingAssistantSettingsType {

    @XmlElement(name = "DNC", required = true)
    protected int dnc;
    @XmlElement(name = "PDID", required = true)
    protected long pdid;
    @XmlElement(name = "ACS", required = true)
    protected boolean acs;
    @XmlElement(name = "DNPP", required = true)
    protected int dnpp;
    @XmlElement(name = "MDID", required = true)
    protected long mdid;
    @XmlElement(name = "DNENR", required = true)
    protected boolean dnenr;
    @XmlElement(name = "AORD", required = true)
    protected int aord;
    @XmlElement(name = "OPI", required = true)
    protected int opi;
    @XmlElement(name = "PCS", required = true)
    protected boolean pcs;
    @XmlElement(name = "SPN", required = true)
    protected int spn;
    @XmlElement(name = "ASB", required = true)
    protected boolean asb;
    @XmlElement(name = "POF", required = true)
    protected int pof;

    public void setDNC(int value) {
        this.dnc = value;
    }

    public void setPDID(long value) {
        this.pdid = value;
    }

    public void setACS(boolean value) {
        this.acs = value;
    }

    public void setDNPP(int value) {
        this.dnpp = value;
    }

    public void setMDID(long value) {
        this.mdid = value;
    }

    public void setDNENR(boolean value) {
        this.dnenr = value;
    }

    public void setAORD(int value) {
        this.aord = value;
    }

    public void setOPI(int value) {
        this.opi = value;
    }

    public void setPCS(boolean value) {
        this.pcs = value;
    }

    public void setSPN(int value) {
        this.spn = value;
    }

    public void setASB(boolean value) {
        this.asb = value;
    }

    public void setPOF(int value) {
        this.pof = value;
    }
}
