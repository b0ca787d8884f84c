package obvatia.webservice.generated.xmlbindings.appcpproductresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A product of a distribution point: the id of its line (PID), the product's description (PD), the
 * size (SID, SD) and finishing method (FMID, FMD), the quantity on site (O), the adjusted
 * circulating inventory (MQ), the quantity free of charge (AD) and, for some laundries, the holiday
 * usage factor (LO).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pid",
    "pd",
    "sid",
    "sd",
    "fmid",
    "fmd",
    "o",
    "mq",
    "ad",
    "lo"
})
public class PLP {

    @XmlElement(name = "PID", required = true)
    protected BigInteger pid;
    @XmlElement(name = "PD")
    protected String pd;
    @XmlElement(name = "SID", required = true)
    protected BigInteger sid;
    @XmlElement(name = "SD")
    protected String sd;
    @XmlElement(name = "FMID", required = true)
    protected BigInteger fmid;
    @XmlElement(name = "FMD")
    protected String fmd;
    @XmlElement(name = "O", required = true)
    protected BigInteger o;
    @XmlElement(name = "MQ", required = true)
    protected BigInteger mq;
    @XmlElement(name = "AD", required = true)
    protected BigInteger ad;
    @XmlElement(name = "LO")
    protected BigInteger lo;

    public void setPID(BigInteger value) {
        this.pid = value;
    }

    public void setPD(String value) {
        this.pd = value;
    }

    public void setSID(BigInteger value) {
        this.sid = value;
    }

    public void setSD(String value) {
        this.sd = value;
    }

    public void setFMID(BigInteger value) {
        this.fmid = value;
    }

    public void setFMD(String value) {
        this.fmd = value;
    }

    public void setO(BigInteger value) {
        this.o = value;
    }

    public void setMQ(BigInteger value) {
        this.mq = value;
    }

    public void setAD(BigInteger value) {
        this.ad = value;
    }

    public void setLO(BigInteger value) {
        this.lo = value;
    }
}
