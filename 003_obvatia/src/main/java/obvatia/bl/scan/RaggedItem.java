package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A garment taken out of circulation as rag (RAGGEDITEM): the unique item, the reason and the wearer
 * it was with.
 */
public class RaggedItem extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public RaggedItem() {
        super();
    }

    public RaggedItem(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    private String secondaryID;

    public String getSecondaryID() {
        return secondaryID;
    }

    public void setSecondaryID(String secondaryID) {
        this.secondaryID = secondaryID;
    }
}
