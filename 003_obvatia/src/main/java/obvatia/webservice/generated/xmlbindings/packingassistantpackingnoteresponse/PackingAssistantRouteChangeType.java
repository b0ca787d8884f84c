/*
 * Holds one packing note's route-control data for the XML reply. Java code fills it only through
 * setters. Because access is FIELD, JAXB reads the fields directly and writes the elements in the
 * order that propOrder sets.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The note's route control (RCID): its route's driving day (FD), number (RNR) and description (D),
 * and how many of its notes are new (QN), in progress (QP) and completed (QC).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantRouteChangeType", propOrder = {
    "fd",
    "rcid",
    "rnr",
    "d",
    "qn",
    "qp",
    "qc"
})
public class PackingAssistantRouteChangeType {

    @XmlElement(name = "FD")
    protected String fd;
    // RCID and RNR are primitives, so an unset value is still written, as 0, rather than left out.
    @XmlElement(name = "RCID", required = true)
    protected long rcid;
    @XmlElement(name = "RNR", required = true)
    protected int rnr;
    // FD and D are optional Strings; a null one produces no element.
    @XmlElement(name = "D")
    protected String d;
    // The three counts are BigInteger, so they have no size limit, and unlike the primitive fields
    // they stay null until their setter is called.
    @XmlElement(name = "QN", required = true)
    protected BigInteger qn;
    @XmlElement(name = "QP", required = true)
    protected BigInteger qp;
    @XmlElement(name = "QC", required = true)
    protected BigInteger qc;

    public void setFD(String value) {
        this.fd = value;
    }

    public void setRCID(long value) {
        this.rcid = value;
    }

    public void setRNR(int value) {
        this.rnr = value;
    }

    public void setD(String value) {
        this.d = value;
    }

    public void setQN(BigInteger value) {
        this.qn = value;
    }

    public void setQP(BigInteger value) {
        this.qp = value;
    }

    public void setQC(BigInteger value) {
        this.qc = value;
    }
}
