/*
 * Holds one employee for the lookup reply, filled through its three setters and written as EID,
 * ENR, N in that order.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantemployeeresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An employee: its id (EID), number (ENR) and name (N).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantEmployeeType", propOrder = {
    "eid",
    "enr",
    "n"
})
public class PackingAssistantEmployeeType {

    // EID and ENR are primitives, so both always appear, as 0 when not set. N is omitted when
    // null.
    @XmlElement(name = "EID", required = true)
    protected long eid;
    @XmlElement(name = "ENR", required = true)
    protected long enr;
    @XmlElement(name = "N")
    protected String n;

    public void setEID(long value) {
        this.eid = value;
    }

    public void setENR(long value) {
        this.enr = value;
    }

    public void setN(String value) {
        this.n = value;
    }
}
