package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A delivery point as another object refers to it: its ID, code and description.
 */
public class DeliveryPointLink extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public DeliveryPointLink() {
        super();
    }

    public DeliveryPointLink(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }
}
