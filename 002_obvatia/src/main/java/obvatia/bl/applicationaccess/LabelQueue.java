package obvatia.bl.applicationaccess;

import obvatia.bl.scan.GarmentChargeHistory;

/**
 * A garment label in the label queue of a customer (found by the customer's number), charged once it
 * is printed (processed) and its memory check passed; the label's text stands for the garment. The
 * queue keeps the number of the invoice that charged it.
 */
public class LabelQueue extends GarmentChargeHistory {

    public final static long serialVersionUID = 1L;

    public LabelQueue() {
        super();
    }
}
