/*
 * Binds the request for the packing notes of one route control. Its single RCID element is read
 * into a primitive long and returned by getRCID.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The packing assistant asks for the packing notes of a route control (RCID).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "rcid"
})
@XmlRootElement(name = "PackingAssistantPackingNoteListRequest")
public class PackingAssistantPackingNoteListRequest {

    // An absent RCID reads as 0.
    @XmlElement(name = "RCID", required = true)
    protected long rcid;

    public long getRCID() {
        return rcid;
    }
}
