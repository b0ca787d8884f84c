/*
 * Links an active stock location to one delivery scheme as a persistent object; the scheme starts
 * null, the empty fillDefaultValues leaves it so, and ActiveStockLocation keeps these links in its
 * allDelSchemes list.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryScheme;

/**
 * A delivery scheme whose items an active stock location takes (ACTIVESTOCKLOCATIONDELSCHEME).
 */
public class ActiveStockLocationDelScheme extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private DeliveryScheme deliveryScheme;

    public ActiveStockLocationDelScheme() {
        super();
    }

    public void fillDefaultValues() {
    }

    public DeliveryScheme getDeliveryScheme() {
        return deliveryScheme;
    }

    public void setDeliveryScheme(DeliveryScheme deliveryScheme) {
        this.deliveryScheme = deliveryScheme;
    }
}
