package obvatia.webservice.generated.xmlbindings.appcpproductrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The laundry-order app asks for the products of a distribution point (CPID: its id).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cpid"
})
@XmlRootElement(name = "AppCPProductRequest")
public class AppCPProductRequest {

    @XmlElement(name = "CPID")
    protected long cpid;

    public long getCPID() {
        return cpid;
    }
}
