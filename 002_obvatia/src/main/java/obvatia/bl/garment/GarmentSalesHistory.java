package obvatia.bl.garment;

import obvatia.bl.scan.GarmentChargeHistory;

/**
 * A garment sold to a customer, charged from the day of the sale.
 */
public class GarmentSalesHistory extends GarmentChargeHistory {

    public final static long serialVersionUID = 1L;

    public GarmentSalesHistory() {
        super();
    }
}
