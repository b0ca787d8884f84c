package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The picking assistant asks for a unique item in stock by its ID code (UCD).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "ucd"
})
@XmlRootElement(name = "PickingAssistantUniqueStockItemRequest")
public class PickingAssistantUniqueStockItemRequest {

    @XmlElement(name = "UCD", required = true)
    protected String ucd;

    public String getUCD() {
        return ucd;
    }
}
