package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The factory of this package's binding classes; the JAXB context of the package is built from it.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PickingAssistantStockedItemsResponse createPickingAssistantStockedItemsResponse() {
        return new PickingAssistantStockedItemsResponse();
    }

    public PickingAssistantMoveItemLinesType createPickingAssistantMoveItemLinesType() {
        return new PickingAssistantMoveItemLinesType();
    }

    public PickingAssistantMoveItemLinesType.MoveItemLine createPickingAssistantMoveItemLinesTypeMoveItemLine() {
        return new PickingAssistantMoveItemLinesType.MoveItemLine();
    }
}
