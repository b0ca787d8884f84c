/*
 * Filled through setters after a count and marshalled as a PackingAssistantCountResponse element,
 * with the note id, the status and the note's lines in that order.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantcountresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The lines of the counted packing note (PackingNoteID) with their totals, and whether the count
 * succeeded (StatusCode).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "packingNoteID",
    "statusCode",
    "countProduct"
})
@XmlRootElement(name = "PackingAssistantCountResponse")
public class PackingAssistantCountResponse {

    // Primitive, so PackingNoteID is always written, as 0 until set.
    @XmlElement(name = "PackingNoteID", required = true)
    protected long packingNoteID;
    @XmlElement(name = "StatusCode")
    protected String statusCode;
    // A single wrapper whose PNL list carries the lines; left null, no CountProduct element is
    // written.
    @XmlElement(name = "CountProduct")
    protected PackingAssistantPackingNoteLineType countProduct;

    public void setPackingNoteID(long value) {
        this.packingNoteID = value;
    }

    public void setStatusCode(String value) {
        this.statusCode = value;
    }

    public void setCountProduct(PackingAssistantPackingNoteLineType value) {
        this.countProduct = value;
    }
}
