package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A reference from a scan to a delivery point; its ID is the delivery point's.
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
