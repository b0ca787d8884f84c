package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A locker at a customer's site (LOCKER) into which a wearer's clean garments are put.
 */
public class Locker extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public Locker() {
        super();
    }

    public Locker(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }
}
