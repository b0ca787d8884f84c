/*
 * Wraps one unique item as the UniqueItemLine child of the root element; it is filled only through
 * setUniqueItemLine and marshalled straight from the field.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The unique item asked for.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "uniqueItemLine"
})
@XmlRootElement(name = "PickingAssistantUniqueStockItemResponse")
public class PickingAssistantUniqueStockItemResponse {

    // Optional element: left null, the response is just the bare root element.
    @XmlElement(name = "UniqueItemLine")
    protected UniqueItemType uniqueItemLine;

    public void setUniqueItemLine(UniqueItemType value) {
        this.uniqueItemLine = value;
    }
}
