/*
 * Reuses the generic PDGarmentChargeHistory for GARMENTSALESHISTORY by handing its constructor the
 * table name, column names and the customer join condition, and supplies GarmentSalesHistory
 * instances through newCharge.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.GarmentSalesHistory;
import obvatia.dal.scan.PDGarmentChargeHistory;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for GARMENTSALESHISTORY, the garments sold to customers (attribute of the
 * day: salesdate).
 */
@Repository
@Scope("prototype")
public class PDGarmentSalesHistory extends PDGarmentChargeHistory<GarmentSalesHistory> {

    public PDGarmentSalesHistory() {
        super("GARMENTSALESHISTORY", "u.primaryid", "salesdate", "salesdate", "price", "status",
                "c.customer_id = GARMENTSALESHISTORY.customer_id", "ih.invoicenumber", "");
    }

    /**
     * Gives a new, empty GarmentSalesHistory on each call.
     */
    protected GarmentSalesHistory newCharge() {
        return new GarmentSalesHistory();
    }
}
