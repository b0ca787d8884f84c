package obvatia.models.garment;

import obvatia.models.scan.GarmentChargeTableModel;

/**
 * The garments sold to customers and their charges, one per row.
 */
public class GarmentSalesHistoryTableModel extends GarmentChargeTableModel {

    public final static long serialVersionUID = 1L;

    /**
     * @param mode 1 one customer's sales, 2 those of several customers
     */
    public GarmentSalesHistoryTableModel(int mode) {
        super(mode, "wearer", "garment", "product", "date", "amount", "status", "invoice");
    }
}
