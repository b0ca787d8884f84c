package obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The packing note (PNID): its number (NNR), the customer's name (CN), whether its delivery note is
 * not printed (SP) and its status code (SC).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantPackingNoteType", propOrder = {
    "cn",
    "nnr",
    "pnid",
    "sp",
    "sc"
})
public class PackingAssistantPackingNoteType {

    @XmlElement(name = "CN")
    protected String cn;
    @XmlElement(name = "NNR", required = true)
    protected long nnr;
    @XmlElement(name = "PNID", required = true)
    protected long pnid;
    @XmlElement(name = "SP", required = true)
    protected boolean sp;
    @XmlElement(name = "SC")
    protected String sc;

    public void setCN(String value) {
        this.cn = value;
    }

    public void setNNR(long value) {
        this.nnr = value;
    }

    public void setPNID(long value) {
        this.pnid = value;
    }

    public void setSP(boolean value) {
        this.sp = value;
    }

    public void setSC(String value) {
        this.sc = value;
    }
}
