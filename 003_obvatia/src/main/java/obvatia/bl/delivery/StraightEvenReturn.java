package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A straight even exchange return of a stop (STRAIGHTEVENRETURN).
 */
public class StraightEvenReturn extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public StraightEvenReturn() {
        super();
    }

    public StraightEvenReturn(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    /** how many of the delivery were picked up (returned) */
    private double pickedUpQty;

    public double getPickedUpQty() {
        return pickedUpQty;
    }

    public void setPickedUpQty(double pickedUpQty) {
        this.pickedUpQty = pickedUpQty;
    }
}
