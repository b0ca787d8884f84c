/*
 * Collects one customer's delivery dates for one answer. The caller adds entries to the list from
 * getDL, and JAXB writes one DL element per entry, in list order.
 */
package obvatia.webservice.generated.xmlbindings.appcpcustdateresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The coming delivery dates of a customer (DL).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dl"
})
@XmlRootElement(name = "AppCPCustDateResponse")
public class AppCPCustDateResponse {

    @XmlElement(name = "DL")
    protected List<DeliveryDateType> dl;

    /**
     * @return the live list of delivery dates
     */
    public List<DeliveryDateType> getDL() {
        // The list is created on the first call, so callers never get null. If no dates are added,
        // the answer has no DL element.
        if (dl == null) {
            dl = new ArrayList<DeliveryDateType>();
        }
        return this.dl;
    }
}
