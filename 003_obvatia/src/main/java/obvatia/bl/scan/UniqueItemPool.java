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
}
