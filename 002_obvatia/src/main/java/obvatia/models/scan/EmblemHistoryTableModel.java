package obvatia.models.scan;

import obvatia.bl.scan.EmblemHistory;

/**
 * The emblems on customers' garments and their charges, one per row.
 */
public class EmblemHistoryTableModel extends GarmentChargeTableModel {

    public final static long serialVersionUID = 1L;

    /**
     * @param mode 1 one customer's emblems, 2 those of several customers
     */
    public EmblemHistoryTableModel(int mode) {
        super(mode, "wearer", "garment", "product", "emblem", "date", "amount", "status", "invoice");
    }

    protected Object getValue(Object row, String key) {
        return key.equals("emblem") ? ((EmblemHistory) row).getEmblemText() : super.getValue(row, key);
    }
}
