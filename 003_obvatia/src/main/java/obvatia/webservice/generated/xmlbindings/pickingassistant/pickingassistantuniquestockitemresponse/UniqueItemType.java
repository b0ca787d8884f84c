package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A unique item (UID): its ID code (UCD), whether it is counted by hand for want of one (ICT, 1),
 * its status code (SC) and the stockroom location it is stored at (SLID).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UniqueItemType", propOrder = {
    "ucd",
    "uid",
    "ict",
    "sc",
    "slid"
})
public class UniqueItemType {

    @XmlElement(name = "UCD")
    protected Long ucd;
    @XmlElement(name = "UID", required = true)
    protected long uid;
    @XmlElement(name = "ICT", required = true)
    protected long ict;
    @XmlElement(name = "SC")
    protected String sc;
    @XmlElement(name = "SLID")
    protected Long slid;

    public void setUCD(Long value) {
        this.ucd = value;
    }

    public void setUID(long value) {
        this.uid = value;
    }

    public void setICT(long value) {
        this.ict = value;
    }

    public void setSC(String value) {
        this.sc = value;
    }

    public void setSLID(Long value) {
        this.slid = value;
    }
}
