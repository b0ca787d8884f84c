package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A stockroom location (SLID): its area (AC), row (RC) and location code (LC), its place in the
 * picking sequence (PS) and the day of its last inventory check (DLIV).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PickingAssistantStockroomLocationType", propOrder = {
    "slid",
    "ac",
    "rc",
    "lc",
    "ps",
    "dliv"
})
public class PickingAssistantStockroomLocationType {

    @XmlElement(name = "SLID", required = true)
    protected long slid;
    @XmlElement(name = "AC")
    protected String ac;
    @XmlElement(name = "RC")
    protected String rc;
    @XmlElement(name = "LC")
    protected String lc;
    @XmlElement(name = "PS", required = true)
    protected BigInteger ps;
    @XmlElement(name = "DLIV")
    protected DateTimeStamp dliv;

    public void setSLID(long value) {
        this.slid = value;
    }

    public void setAC(String value) {
        this.ac = value;
    }

    public void setRC(String value) {
        this.rc = value;
    }

    public void setLC(String value) {
        this.lc = value;
    }

    public void setPS(BigInteger value) {
        this.ps = value;
    }

    public void setDLIV(DateTimeStamp value) {
        this.dliv = value;
    }
}
