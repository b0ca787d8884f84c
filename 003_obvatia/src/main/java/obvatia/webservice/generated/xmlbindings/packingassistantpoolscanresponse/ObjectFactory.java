/*
 * Gives JAXB a way to create each type in the pool-scan reply. That covers the root, the three
 * wrapper types and the nested entry classes. Each method only returns a new, empty instance;
 * nothing is filled or cached.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The factory of this package's binding classes; the JAXB context of the package is built from it.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PackingAssistantPoolScanResponse createPackingAssistantPoolScanResponse() {
        return new PackingAssistantPoolScanResponse();
    }

    public PackingAssistantFlagType createPackingAssistantFlagType() {
        return new PackingAssistantFlagType();
    }

    /**
     * Nested entry classes have their own factory methods. Each name joins the outer and inner
     * class names.
     */
    public PackingAssistantFlagType.PAF createPackingAssistantFlagTypePAF() {
        return new PackingAssistantFlagType.PAF();
    }

    public PackingAssistantProductType createPackingAssistantProductType() {
        return new PackingAssistantProductType();
    }

    public PackingAssistantProductType.PR createPackingAssistantProductTypePR() {
        return new PackingAssistantProductType.PR();
    }

    public PackingAssistantPackingNoteLineType createPackingAssistantPackingNoteLineType() {
        return new PackingAssistantPackingNoteLineType();
    }

    public PackingAssistantPackingNoteLineType.PAPNL createPackingAssistantPackingNoteLineTypePAPNL() {
        return new PackingAssistantPackingNoteLineType.PAPNL();
    }
}
