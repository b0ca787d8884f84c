package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * What the product list of a customer adds for bulk packing.
 */
public class PLPCExtraInfo extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /** How the customer's product is bulk packed instead of the product's own type: 0 as the product, 1 customer logo mat, 2 bulk logo mat. */
    private int specificBulkPackingType;

    public PLPCExtraInfo() {
        super();
    }

    public PLPCExtraInfo(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    public int getSpecificBulkPackingType() {
        return specificBulkPackingType;
    }

    public void setSpecificBulkPackingType(int specificBulkPackingType) {
        this.specificBulkPackingType = specificBulkPackingType;
    }
}
