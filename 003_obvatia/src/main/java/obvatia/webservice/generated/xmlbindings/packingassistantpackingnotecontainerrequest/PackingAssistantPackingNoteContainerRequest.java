/*
 * Binds the request that attaches a scanned container to a packing note. PNID comes first, then
 * CPID, and the two getters expose them after unmarshalling.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotecontainerrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The packing assistant links a container, by its ID code (CPID), to a packing note (PNID).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pnid",
    "cpid"
})
@XmlRootElement(name = "PackingAssistantPackingNoteContainerRequest")
public class PackingAssistantPackingNoteContainerRequest {

    @XmlElement(name = "PNID", required = true)
    protected long pnid;
    // Unlike PNID, CPID is a String, so a missing element gives null from getCPID rather than 0.
    @XmlElement(name = "CPID", required = true)
    protected String cpid;

    public long getPNID() {
        return pnid;
    }

    public String getCPID() {
        return cpid;
    }
}
