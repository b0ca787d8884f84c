package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelineresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The factory of this package's binding classes; the JAXB context of the package is built from it.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PackingAssistantPackingNoteLineResponse createPackingAssistantPackingNoteLineResponse() {
        return new PackingAssistantPackingNoteLineResponse();
    }

    public PackingAssistantPackingNoteLineType createPackingAssistantPackingNoteLineType() {
        return new PackingAssistantPackingNoteLineType();
    }

    public PackingAssistantPackingNoteLineType.PNLT createPackingAssistantPackingNoteLineTypePNLT() {
        return new PackingAssistantPackingNoteLineType.PNLT();
    }
}
