/*
 * Answers one pool scan. The handler creates it, calls the setters and then marshals it. The flag,
 * product and note-line parts are wrapper objects; each holds a list that is filled through its
 * own getter. Fields are read directly, in propOrder sequence.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The outcome of a pool scan into a packing note (PackingNoteID): whether it succeeded (StatusCode),
 * the item (UniqueItemID) or bundle (UniqueBundleID) scanned, the item's flags, its product and the
 * note's line it was packed on.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "packingNoteID",
    "statusCode",
    "uniqueItemID",
    "uniqueBundleID",
    "flag",
    "product",
    "packingnoteline"
})
@XmlRootElement(name = "PackingAssistantPoolScanResponse")
public class PackingAssistantPoolScanResponse {

    @XmlElement(name = "PackingNoteID", required = true)
    protected long packingNoteID;
    // Optional; a null status code produces no element.
    @XmlElement(name = "StatusCode")
    protected String statusCode;
    // Both scan IDs are primitive and required, so both elements are always written. Whichever one
    // was not scanned shows as 0 unless it is set.
    @XmlElement(name = "UniqueItemID", required = true)
    protected long uniqueItemID;
    @XmlElement(name = "UniqueBundleID", required = true)
    protected long uniqueBundleID;
    // The three wrapper parts are optional; any left null are left out of the reply.
    @XmlElement(name = "Flag")
    protected PackingAssistantFlagType flag;
    @XmlElement(name = "Product")
    protected PackingAssistantProductType product;
    @XmlElement(name = "Packingnoteline")
    protected PackingAssistantPackingNoteLineType packingnoteline;

    public void setPackingNoteID(long value) {
        this.packingNoteID = value;
    }

    public void setStatusCode(String value) {
        this.statusCode = value;
    }

    public void setUniqueItemID(long value) {
        this.uniqueItemID = value;
    }

    public void setUniqueBundleID(long value) {
        this.uniqueBundleID = value;
    }

    public void setFlag(PackingAssistantFlagType value) {
        this.flag = value;
    }

    public void setProduct(PackingAssistantProductType value) {
        this.product = value;
    }

    public void setPackingnoteline(PackingAssistantPackingNoteLineType value) {
        this.packingnoteline = value;
    }
}
