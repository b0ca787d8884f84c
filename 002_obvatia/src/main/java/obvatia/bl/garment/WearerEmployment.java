package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A wearer of a customer as an invoice line names it: the wearer (WEARER) whose garments the line
 * charges; its ID is the wearer's.
 */
public class WearerEmployment extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public WearerEmployment() {
        super();
    }

    public WearerEmployment(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }
}
