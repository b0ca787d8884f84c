/*
 * Creates empty instances of the binding classes of the packing-note reply: the root response, the
 * note, its details, the container wrapper and its PACT entries, the user-instructions wrapper and
 * its PAUIT entries, and the route-change type. Each method returns a new object.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The factory of this package's binding classes; the JAXB context of the package is built from it.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The factory holds no state, so one instance may be shared or a new one made per reply.
     */
    public ObjectFactory() {
    }

    public PackingAssistantPackingNoteResponse createPackingAssistantPackingNoteResponse() {
        return new PackingAssistantPackingNoteResponse();
    }

    public PackingAssistantPackingNoteType createPackingAssistantPackingNoteType() {
        return new PackingAssistantPackingNoteType();
    }

    public PackingAssistantPackingNoteDetailType createPackingAssistantPackingNoteDetailType() {
        return new PackingAssistantPackingNoteDetailType();
    }

    public PackingAssistantContainerType createPackingAssistantContainerType() {
        return new PackingAssistantContainerType();
    }

    /**
     * PACT objects go into a PackingAssistantContainerType's getPACT list; creating the wrapper
     * creates no entries.
     */
    public PackingAssistantContainerType.PACT createPackingAssistantContainerTypePACT() {
        return new PackingAssistantContainerType.PACT();
    }

    public PackingAssistantUserInstructionsType createPackingAssistantUserInstructionsType() {
        return new PackingAssistantUserInstructionsType();
    }

    public PackingAssistantUserInstructionsType.PAUIT createPackingAssistantUserInstructionsTypePAUIT() {
        return new PackingAssistantUserInstructionsType.PAUIT();
    }

    public PackingAssistantRouteChangeType createPackingAssistantRouteChangeType() {
        return new PackingAssistantRouteChangeType();
    }
}
