package obvatia.models.applicationaccess;

import obvatia.models.scan.GarmentChargeTableModel;

/**
 * The garment labels of the label queue and their charges, one per row (the label's text in the
 * garment column).
 */
public class LabelQueueGarmentTableModel extends GarmentChargeTableModel {

    public final static long serialVersionUID = 1L;

    /**
     * @param mode 1 one customer's labels, 2 those of several customers
     */
    public LabelQueueGarmentTableModel(int mode) {
        super(mode, "wearer", "label", "product", "date", "amount", "status", "invoice");
    }

    protected Object getValue(Object row, String key) {
        return super.getValue(row, key.equals("label") ? "garment" : key);
    }
}
