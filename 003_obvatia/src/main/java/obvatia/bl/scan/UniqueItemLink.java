package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A reference from history records to a unique item; its id is the item's id.
 */
public class UniqueItemLink extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public UniqueItemLink() {
        super();
    }

    public UniqueItemLink(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }
}
