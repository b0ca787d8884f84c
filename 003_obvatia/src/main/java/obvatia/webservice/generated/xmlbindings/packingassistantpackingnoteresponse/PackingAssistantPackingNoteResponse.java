/*
 * Top-level reply to opening a packing note. It has up to three parts, each set separately and
 * written in the order PackingNote, PackingNoteDetails, RouteChange. Any part left null is left
 * out, so a reply may carry only the note, or the note and its details.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A packing note, its details and, when it is on another route than the one asked for, its route.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "packingNote",
    "packingNoteDetails",
    "routeChange"
})
@XmlRootElement(name = "PackingAssistantPackingNoteResponse")
public class PackingAssistantPackingNoteResponse {

    // This package's note type also carries SC, which the container-link and list note types lack.
    @XmlElement(name = "PackingNote")
    protected PackingAssistantPackingNoteType packingNote;
    @XmlElement(name = "PackingNoteDetails")
    protected PackingAssistantPackingNoteDetailType packingNoteDetails;
    // If this is left null, no RouteChange element is written.
    @XmlElement(name = "RouteChange")
    protected PackingAssistantRouteChangeType routeChange;

    public void setPackingNote(PackingAssistantPackingNoteType value) {
        this.packingNote = value;
    }

    public void setPackingNoteDetails(PackingAssistantPackingNoteDetailType value) {
        this.packingNoteDetails = value;
    }

    public void setRouteChange(PackingAssistantRouteChangeType value) {
        this.routeChange = value;
    }
}
