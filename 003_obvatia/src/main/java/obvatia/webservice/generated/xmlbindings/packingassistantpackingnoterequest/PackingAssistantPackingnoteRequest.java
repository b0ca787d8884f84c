package obvatia.webservice.generated.xmlbindings.packingassistantpackingnoterequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The packing assistant opens a packing note by its number (NNR), as it was scanned or chosen; RCID
 * is the route control it is packing, when it is packing one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "nnr",
    "rcid"
})
@XmlRootElement(name = "PackingAssistantPackingnoteRequest")
public class PackingAssistantPackingnoteRequest {

    @XmlElement(name = "NNR", required = true)
    protected long nnr;
    @XmlElement(name = "RCID")
    protected Long rcid;

    public long getNNR() {
        return nnr;
    }

    public Long getRCID() {
        return rcid;
    }
}
