package obvatia.bl.scan;

/**
 * A unique item of a pool (UNIQUEITEM with POOLITEM 1): it belongs to no wearer and goes to
 * whichever distribution point it is packed for.
 */
public class UniqueItemPool extends UniqueItem {

    public final static long serialVersionUID = 1L;

    public UniqueItemPool() {
        super();
    }

    public UniqueItemPool(long id) {
        super(id);
    }

    /**
     * The pool item of a found item, carrying its ID alone; ID 0 when none was found (null).
     */
    public UniqueItemPool(UniqueItem found) {
        super(found == null ? 0L : found.getID());
    }
}
