package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The picking assistant asks for a stockroom location by the ID code on it (SLUI).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "slui"
})
@XmlRootElement(name = "PickingAssistantStockroomLocationRequest")
public class PickingAssistantStockroomLocationRequest {

    @XmlElement(name = "SLUI", required = true)
    protected String slui;

    public String getSLUI() {
        return slui;
    }
}
