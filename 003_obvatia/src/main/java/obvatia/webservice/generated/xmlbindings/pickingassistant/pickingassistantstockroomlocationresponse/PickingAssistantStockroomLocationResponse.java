/*
 * Wraps one stockroom location as the StockroomLocation child of the root element; JAXB marshals
 * the field directly, and setStockroomLocation is the only way to fill it.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The stockroom location asked for; empty when there is none.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "stockroomLocation"
})
@XmlRootElement(name = "PickingAssistantStockroomLocationResponse")
public class PickingAssistantStockroomLocationResponse {

    // A location left null gives a response without a StockroomLocation element.
    @XmlElement(name = "StockroomLocation", required = true)
    protected PickingAssistantStockroomLocationType stockroomLocation;

    public void setStockroomLocation(PickingAssistantStockroomLocationType value) {
        this.stockroomLocation = value;
    }
}
