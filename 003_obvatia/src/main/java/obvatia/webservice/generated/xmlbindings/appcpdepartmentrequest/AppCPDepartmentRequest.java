package obvatia.webservice.generated.xmlbindings.appcpdepartmentrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The laundry-order app asks for the departments of a customer (CNR: customer number) with their
 * distribution points, and, when CPID names one of those distribution points, for its products.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cnr",
    "cpid"
})
@XmlRootElement(name = "AppCPDepartmentRequest")
public class AppCPDepartmentRequest {

    @XmlElement(name = "CNR")
    protected long cnr;
    @XmlElement(name = "CPID")
    protected Long cpid;

    public long getCNR() {
        return cnr;
    }

    public Long getCPID() {
        return cpid;
    }
}
