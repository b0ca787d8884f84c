package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The factory of this package's binding classes; the JAXB context of the package is built from it.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PackingAssistantPackingNoteListResponse createPackingAssistantPackingNoteListResponse() {
        return new PackingAssistantPackingNoteListResponse();
    }

    public PackingAssistantPackingNoteType createPackingAssistantPackingNoteType() {
        return new PackingAssistantPackingNoteType();
    }

    public PackingAssistantPackingNoteType.PNT createPackingAssistantPackingNoteTypePNT() {
        return new PackingAssistantPackingNoteType.PNT();
    }
}
