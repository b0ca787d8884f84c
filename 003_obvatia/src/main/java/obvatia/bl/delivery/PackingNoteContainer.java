package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * The link of a container to a packing note whose goods it holds (PACKINGNOTECONTAINER), with the
 * container's place among the note's containers in the order they are weighed.
 */
public class PackingNoteContainer extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private long packingNoteID;
    private Container container;
    private String weighingSequencenr;

    public PackingNoteContainer() {
        super();
    }

    public PackingNoteContainer(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        packingNoteID = 0;
        weighingSequencenr = null;
    }

    /**
     * @return the note's id; 0 when the container is on no note
     */
    public long getPackingNoteID() {
        return packingNoteID;
    }

    public void setPackingNoteID(long packingNoteID) {
        this.packingNoteID = packingNoteID;
    }

    public Container getContainer() {
        return container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public String getWeighingSequencenr() {
        return weighingSequencenr;
    }

    public void setWeighingSequencenr(String weighingSequencenr) {
        this.weighingSequencenr = weighingSequencenr;
    }
}
