package obvatia.webservice.generated.xmlbindings.appcpcustdaterequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The laundry-order app asks for the coming delivery dates of a customer (CNR: customer number).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cnr"
})
@XmlRootElement(name = "AppCPCustDateRequest")
public class AppCPCustDateRequest {

    @XmlElement(name = "CNR")
    protected long cnr;

    public long getCNR() {
        return cnr;
    }
}
