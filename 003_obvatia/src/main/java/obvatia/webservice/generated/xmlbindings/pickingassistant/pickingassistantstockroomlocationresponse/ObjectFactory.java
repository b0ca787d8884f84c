package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The factory of this package's binding classes; the JAXB context of the package is built from it.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PickingAssistantStockroomLocationResponse createPickingAssistantStockroomLocationResponse() {
        return new PickingAssistantStockroomLocationResponse();
    }

    public PickingAssistantStockroomLocationType createPickingAssistantStockroomLocationType() {
        return new PickingAssistantStockroomLocationType();
    }

    public DateTimeStamp createDateTimeStamp() {
        return new DateTimeStamp();
    }
}
