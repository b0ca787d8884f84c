/*
 * Returns the note the container was attached to, as one PackingNote element whose type in this
 * package carries PNID, NNR, CN and SP.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotecontainerresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The packing note that the container was linked to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "packingNote"
})
@XmlRootElement(name = "PackingAssistantPackingNoteContainerResponse")
public class PackingAssistantPackingNoteContainerResponse {

    // If this is null, the PackingNote element is omitted and the response root is written empty.
    @XmlElement(name = "PackingNote")
    protected PackingAssistantPackingNoteType packingNote;

    public void setPackingNote(PackingAssistantPackingNoteType value) {
        this.packingNote = value;
    }
}
