/*
 * Answers a line request with the note id, a status string and one Packingnoteline wrapper that
 * holds the list of lines. The fields are written in the order PackingNoteID, StatusCode,
 * Packingnoteline. These element names are spelled out in full, unlike the abbreviated names of
 * the other messages.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelineresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The lines of a packing note (PackingNoteID), and whether the request succeeded (StatusCode).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "packingNoteID",
    "statusCode",
    "packingnoteline"
})
@XmlRootElement(name = "PackingAssistantPackingNoteLineResponse")
public class PackingAssistantPackingNoteLineResponse {

    // Always written, as 0 if setPackingNoteID was not called.
    @XmlElement(name = "PackingNoteID", required = true)
    protected long packingNoteID;
    @XmlElement(name = "StatusCode")
    protected String statusCode;
    // This is a single wrapper, not a list: the lines go into its getPNLT list. If it is null, the
    // element is dropped.
    @XmlElement(name = "Packingnoteline")
    protected PackingAssistantPackingNoteLineType packingnoteline;

    public void setPackingNoteID(long value) {
        this.packingNoteID = value;
    }

    public void setStatusCode(String value) {
        this.statusCode = value;
    }

    public void setPackingnoteline(PackingAssistantPackingNoteLineType value) {
        this.packingnoteline = value;
    }
}
