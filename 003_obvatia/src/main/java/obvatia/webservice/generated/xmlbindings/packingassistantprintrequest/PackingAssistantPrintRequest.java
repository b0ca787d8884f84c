/*
 * Read from the incoming print request. The getter is the only access. PNID is a primitive long,
 * so if the element is absent, the getter returns 0 instead of failing.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantprintrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The packing assistant has a packing note (PNID) printed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pnid"
})
@XmlRootElement(name = "PackingAssistantPrintRequest")
public class PackingAssistantPrintRequest {

    @XmlElement(name = "PNID", required = true)
    protected long pnid;

    public long getPNID() {
        return pnid;
    }
}
