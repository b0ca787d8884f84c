package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A line of a standard delivery: a product (in a size) that the standard delivery brings.
 */
public class StandardDeliveryLine extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public StandardDeliveryLine() {
        super();
    }

    public void fillDefaultValues() {
    }
}
