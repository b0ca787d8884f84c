package obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The container scanned (CPID), the packing note it is on (PNID; 0 for none) and its place among the
 * note's containers (SC).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cpid",
    "pnid",
    "sc"
})
@XmlRootElement(name = "PackingAssistantContainerScanResponse")
public class PackingAssistantContainerScanResponse {

    @XmlElement(name = "CPID")
    protected String cpid;
    @XmlElement(name = "PNID", required = true)
    protected long pnid;
    @XmlElement(name = "SC")
    protected String sc;

    public void setCPID(String value) {
        this.cpid = value;
    }

    public void setPNID(long value) {
        this.pnid = value;
    }

    public void setSC(String value) {
        this.sc = value;
    }
}
