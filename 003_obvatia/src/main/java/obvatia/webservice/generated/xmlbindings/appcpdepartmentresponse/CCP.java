/*
 * Holds one distribution point inside a department. Callers set it field by field through its
 * setters, and JAXB writes the fields in the order CPID, CPNR, CPD, CPCT.
 */
package obvatia.webservice.generated.xmlbindings.appcpdepartmentresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A distribution point: its id (CPID), number (CPNR), description (CPD) and whether it is counted
 * (CPCT, 1 or 0).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cpid",
    "cpnr",
    "cpd",
    "cpct"
})
public class CCP {

    @XmlElement(name = "CPID", required = true)
    protected BigInteger cpid;
    @XmlElement(name = "CPNR", required = true)
    protected BigInteger cpnr;
    // CPD is the only field here not marked required, and it is left out of the XML when null.
    @XmlElement(name = "CPD")
    protected String cpd;
    // CPCT is a BigInteger like the ids, so the 1 or 0 is passed as BigInteger.ONE or
    // BigInteger.ZERO.
    @XmlElement(name = "CPCT", required = true)
    protected BigInteger cpct;

    public void setCPID(BigInteger value) {
        this.cpid = value;
    }

    public void setCPNR(BigInteger value) {
        this.cpnr = value;
    }

    public void setCPD(String value) {
        this.cpd = value;
    }

    public void setCPCT(BigInteger value) {
        this.cpct = value;
    }
}
