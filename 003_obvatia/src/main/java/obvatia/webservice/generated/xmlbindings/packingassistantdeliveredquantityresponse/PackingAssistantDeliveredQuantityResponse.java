/*
 * Carries the reply to a delivered-quantity request: the note's id and a status string, written as
 * PNID then SC through field binding. Callers fill it with the two setters, and the class has no
 * getters.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantdeliveredquantityresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The packing note whose packed pieces were recorded (PNID), and whether that succeeded (SC).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pnid",
    "sc"
})
@XmlRootElement(name = "PackingAssistantDeliveredQuantityResponse")
public class PackingAssistantDeliveredQuantityResponse {

    // PNID is a primitive, so it is always written; if it is never set, it goes out as 0.
    @XmlElement(name = "PNID", required = true)
    protected long pnid;
    // A null SC leaves the SC element out of the XML.
    @XmlElement(name = "SC")
    protected String sc;

    public void setPNID(long value) {
        this.pnid = value;
    }

    public void setSC(String value) {
        this.sc = value;
    }
}
