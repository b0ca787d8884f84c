package obvatia.webservice.generated.xmlbindings.packingassistantcountresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The factory of this package's binding classes; the JAXB context of the package is built from it.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PackingAssistantCountResponse createPackingAssistantCountResponse() {
        return new PackingAssistantCountResponse();
    }

    public PackingAssistantPackingNoteLineType createPackingAssistantPackingNoteLineType() {
        return new PackingAssistantPackingNoteLineType();
    }

    public PackingAssistantPackingNoteLineType.PNL createPackingAssistantPackingNoteLineTypePNL() {
        return new PackingAssistantPackingNoteLineType.PNL();
    }
}
