/*
 * Binds the request for a note's lines: one PNID element, read through getPNID.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelinerequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The packing assistant asks for the lines of a packing note (PNID).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pnid"
})
@XmlRootElement(name = "PackingAssistantPackingnoteLineRequest")
public class PackingAssistantPackingnoteLineRequest {

    // An absent PNID unmarshals as 0, which a caller cannot tell apart from a sent 0.
    @XmlElement(name = "PNID", required = true)
    protected long pnid;

    public long getPNID() {
        return pnid;
    }
}
