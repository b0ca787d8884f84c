package obvatia.webservice.generated.xmlbindings.packingassistantprocessrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The packing assistant closes (processes) a packing note (PNID), packed by the employee with the
 * number ENR when the device asks for one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pnid",
    "enr"
})
@XmlRootElement(name = "PackingAssistantProcessRequest")
public class PackingAssistantProcessRequest {

    @XmlElement(name = "PNID", required = true)
    protected long pnid;
    @XmlElement(name = "ENR")
    protected Long enr;

    public long getPNID() {
        return pnid;
    }

    public Long getENR() {
        return enr;
    }
}
