package obvatia.webservice.generated.xmlbindings.appcpcustdateresponse;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A delivery date (DVDAY), whether the customer has ordered for it (ORD), and the order deadline
 * (DD) when the date has one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeliveryDateType", propOrder = {
    "dvday",
    "ord",
    "dd"
})
public class DeliveryDateType {

    @XmlElement(name = "DVDAY", required = true)
    protected DateTimeStamp dvday;
    @XmlElement(name = "ORD")
    protected boolean ord;
    @XmlElement(name = "DD")
    protected DateTimeStamp dd;

    public void setDVDAY(DateTimeStamp value) {
        this.dvday = value;
    }

    public void setORD(boolean value) {
        this.ord = value;
    }

    public void setDD(DateTimeStamp value) {
        this.dd = value;
    }
}
