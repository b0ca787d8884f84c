/*
 * One entry of the contact call list of a response, filled through the setters and marshalled as a
 * ContactCallType element.
 */
package obvatia.webservice.generated.xmlbindings.contactresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A logged contact: its call number and status.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContactCallType", propOrder = {
    "callNumber",
    "status"
})
public class ContactCallType {

    // Primitive, so a CallNumber element is always written, as 0 if the setter was never called.
    @XmlElement(name = "CallNumber")
    protected long callNumber;
    @XmlElement(name = "Status", required = true)
    protected String status;

    public void setCallNumber(long value) {
        this.callNumber = value;
    }

    public void setStatus(String value) {
        this.status = value;
    }
}
