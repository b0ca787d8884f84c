/*
 * Answers a print request by echoing the note ID. PNID is a primitive, so it is always written, as
 * 0 if the setter is never called.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantprintresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The packing note printed (PNID).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pnid"
})
@XmlRootElement(name = "PackingAssistantPrintResponse")
public class PackingAssistantPrintResponse {

    @XmlElement(name = "PNID", required = true)
    protected long pnid;

    public void setPNID(long value) {
        this.pnid = value;
    }
}
