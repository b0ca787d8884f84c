package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The factory of this package's binding classes; the JAXB context of the package is built from it.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PickingAssistantUniqueStockItemResponse createPickingAssistantUniqueStockItemResponse() {
        return new PickingAssistantUniqueStockItemResponse();
    }

    public UniqueItemType createUniqueItemType() {
        return new UniqueItemType();
    }
}
