/*
 * Returns the notes of a route control through one PackingNote wrapper from the list response
 * package, whose PNT list holds one entry per note.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The packing notes of the route control.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "packingNote"
})
@XmlRootElement(name = "PackingAssistantPackingNoteListResponse")
public class PackingAssistantPackingNoteListResponse {

    // If this is null, the wrapper is omitted. An empty PNT list inside it yields a PackingNote
    // element with no children.
    @XmlElement(name = "PackingNote")
    protected PackingAssistantPackingNoteType packingNote;

    public void setPackingNote(PackingAssistantPackingNoteType value) {
        this.packingNote = value;
    }
}
