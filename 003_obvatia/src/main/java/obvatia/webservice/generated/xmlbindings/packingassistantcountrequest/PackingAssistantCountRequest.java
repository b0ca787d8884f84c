package obvatia.webservice.generated.xmlbindings.packingassistantcountrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The packing assistant counts pieces of a line (PNLID) of a packing note (PNID): Q pieces are added
 * to those packed (a negative Q takes pieces off).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pnid",
    "pnlid",
    "q"
})
@XmlRootElement(name = "PackingAssistantCountRequest")
public class PackingAssistantCountRequest {

    @XmlElement(name = "PNID", required = true)
    protected long pnid;
    @XmlElement(name = "PNLID", required = true)
    protected long pnlid;
    @XmlElement(name = "Q", required = true)
    protected int q;

    public long getPNID() {
        return pnid;
    }

    public long getPNLID() {
        return pnlid;
    }

    public int getQ() {
        return q;
    }
}
