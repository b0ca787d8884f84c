package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A bag a packing note is packed in (BAGTAG), by the ID code on it, in the order of its priority;
 * an extra bag is beyond the note's standard bags.
 */
public class BagTag extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private PackingNote packingNote;
    private String primaryID;
    private int priority;
    private boolean extraBag;

    public BagTag() {
        super();
    }

    public BagTag(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        priority = 0;
        extraBag = false;
    }

    public PackingNote getPackingNote() {
        return packingNote;
    }

    public void setPackingNote(PackingNote packingNote) {
        this.packingNote = packingNote;
    }

    public String getPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isExtraBag() {
        return extraBag;
    }

    public void setExtraBag(boolean extraBag) {
        this.extraBag = extraBag;
    }
}
