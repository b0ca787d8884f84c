package obvatia.webservice.generated.xmlbindings.packingassistantrouterequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The packing assistant asks for the route controls of the plant on a driving date (DD; today
 * when it is left out).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dd"
})
@XmlRootElement(name = "PackingAssistantRouteRequest")
public class PackingAssistantRouteRequest {

    @XmlElement(name = "DD")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar dd;

    public XMLGregorianCalendar getDD() {
        return dd;
    }
}
