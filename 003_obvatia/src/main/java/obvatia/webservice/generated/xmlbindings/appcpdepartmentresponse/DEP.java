/*
 * Holds a department and its distribution points. Callers set the single values through the
 * setters and add points to the list from getCCP. JAXB writes DEPID, DEPNR and DEPD, then one CCP
 * element per point, in list order.
 */
package obvatia.webservice.generated.xmlbindings.appcpdepartmentresponse;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A department: its id (DEPID), number (DEPNR), description (DEPD) and distribution points (CCP).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "depid",
    "depnr",
    "depd",
    "ccp"
})
public class DEP {

    @XmlElement(name = "DEPID", required = true)
    protected BigInteger depid;
    @XmlElement(name = "DEPNR", required = true)
    protected BigInteger depnr;
    @XmlElement(name = "DEPD")
    protected String depd;
    // Each point in this list is written inside this department's element, which ties it to the
    // department in the XML.
    @XmlElement(name = "CCP")
    protected List<CCP> ccp;

    public void setDEPID(BigInteger value) {
        this.depid = value;
    }

    public void setDEPNR(BigInteger value) {
        this.depnr = value;
    }

    public void setDEPD(String value) {
        this.depd = value;
    }

    /**
     * @return the live list of the department's distribution points
     */
    public List<CCP> getCCP() {
        // The list is created on the first call, so callers can add to it without a null check. A
        // department without points gets no CCP element.
        if (ccp == null) {
            ccp = new ArrayList<CCP>();
        }
        return this.ccp;
    }
}
