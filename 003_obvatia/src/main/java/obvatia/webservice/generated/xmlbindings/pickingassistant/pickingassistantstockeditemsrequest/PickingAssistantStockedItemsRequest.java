package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The picking assistant asks for what is stocked at a stockroom location, by the ID code on it (SLUI).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "slui"
})
@XmlRootElement(name = "PickingAssistantStockedItemsRequest")
public class PickingAssistantStockedItemsRequest {

    @XmlElement(name = "SLUI", required = true)
    protected String slui;

    public String getSLUI() {
        return slui;
    }
}
