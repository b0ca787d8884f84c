/*
 * Wraps at most one employee record for the reply to an employee lookup. A
 * PackingAssistantEmployeeType is filled through its setters and attached with setEmployee before
 * marshalling.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantemployeeresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The employee asked for; none when there is no such employee.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "employee"
})
@XmlRootElement(name = "PackingAssistantEmployeeResponse")
public class PackingAssistantEmployeeResponse {

    // If this is left null, the Employee element is omitted and the root is written empty.
    @XmlElement(name = "Employee")
    protected PackingAssistantEmployeeType employee;

    public void setEmployee(PackingAssistantEmployeeType value) {
        this.employee = value;
    }
}
