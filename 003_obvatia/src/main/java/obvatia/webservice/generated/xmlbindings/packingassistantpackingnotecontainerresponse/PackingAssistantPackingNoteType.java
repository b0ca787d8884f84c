/*
 * Describes the packing note in a container-link reply. The four setters fill it, and field
 * binding writes PNID, NNR, CN, SP in that order. The list and note response packages each have
 * their own class of the same name, with different field order and members, so these classes are
 * not interchangeable.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotecontainerresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The packing note (PNID): its number (NNR), the customer's name (CN) and whether its delivery note is
 * not printed (SP).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantPackingNoteType", propOrder = {
    "pnid",
    "nnr",
    "cn",
    "sp"
})
public class PackingAssistantPackingNoteType {

    @XmlElement(name = "PNID", required = true)
    protected long pnid;
    @XmlElement(name = "NNR", required = true)
    protected long nnr;
    // CN is the only field here that can be left out of the XML, by leaving it null.
    @XmlElement(name = "CN")
    protected String cn;
    // SP is a primitive boolean, so it is always written, as false when never set.
    @XmlElement(name = "SP", required = true)
    protected boolean sp;

    public void setPNID(long value) {
        this.pnid = value;
    }

    public void setNNR(long value) {
        this.nnr = value;
    }

    public void setCN(String value) {
        this.cn = value;
    }

    public void setSP(boolean value) {
        this.sp = value;
    }
}
