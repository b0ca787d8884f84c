/*
 * Binds the incoming employee lookup. The root's single ENR element is read straight into the
 * field, and callers read it through getENR.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantemployeerequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The packing assistant asks for an employee by the employee number (ENR).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "enr"
})
@XmlRootElement(name = "PackingAssistantEmployeeRequest")
public class PackingAssistantEmployeeRequest {

    // If ENR is absent, the primitive stays 0 after unmarshalling, which looks the same as a sent
    // 0.
    @XmlElement(name = "ENR", required = true)
    protected long enr;

    public long getENR() {
        return enr;
    }
}
