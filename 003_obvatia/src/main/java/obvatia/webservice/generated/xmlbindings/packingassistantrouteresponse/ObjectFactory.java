package obvatia.webservice.generated.xmlbindings.packingassistantrouteresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The factory of this package's binding classes; the JAXB context of the package is built from it.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PackingAssistantRouteResponse createPackingAssistantRouteResponse() {
        return new PackingAssistantRouteResponse();
    }

    public PackingAssistantRouteType createPackingAssistantRouteType() {
        return new PackingAssistantRouteType();
    }

    public PackingAssistantRouteType.R createPackingAssistantRouteTypeR() {
        return new PackingAssistantRouteType.R();
    }
}
