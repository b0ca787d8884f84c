/*
 * Reads the scanned container code from a PackingAssistantContainerScanRequest element into a
 * field that callers read through the getter.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The packing assistant scans the ID code of a container (CPID).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cpid"
})
@XmlRootElement(name = "PackingAssistantContainerScanRequest")
public class PackingAssistantContainerScanRequest {

    // A string that stays null if the element is missing, since required is not checked without
    // schema validation.
    @XmlElement(name = "CPID", required = true)
    protected String cpid;

    public String getCPID() {
        return cpid;
    }
}
