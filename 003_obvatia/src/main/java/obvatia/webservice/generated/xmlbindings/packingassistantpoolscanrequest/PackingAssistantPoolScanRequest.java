package obvatia.webservice.generated.xmlbindings.packingassistantpoolscanrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The packing assistant scans the ID code (UCD) of a pool item or of a bundle of pool items into a
 * packing note (PNID).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pnid",
    "ucd"
})
@XmlRootElement(name = "PackingAssistantPoolScanRequest")
public class PackingAssistantPoolScanRequest {

    @XmlElement(name = "PNID", required = true)
    protected long pnid;
    @XmlElement(name = "UCD", required = true)
    protected String ucd;

    public long getPNID() {
        return pnid;
    }

    public String getUCD() {
        return ucd;
    }
}
