package obvatia.models.scan;

import obvatia.bl.scan.RepairHistory;

/**
 * The repairs of customers' garments and their charges, one per row, with the kind of repair.
 */
public class RepairHistoryTableModel extends GarmentChargeTableModel {

    public final static long serialVersionUID = 1L;

    /**
     * @param withCharge whether the charge's columns (amount, status, invoice) are listed too
     * @param mode       1 one customer's repairs, 2 those of several customers
     */
    public RepairHistoryTableModel(boolean withCharge, int mode) {
        super(mode, withCharge ? new String[] {"wearer", "garment", "product", "repairType", "date", "amount", "status", "invoice"}
                : new String[] {"wearer", "garment", "product", "repairType", "date"});
    }

    protected Object getValue(Object row, String key) {
        return key.equals("repairType") ? res.getString("repairType" + ((RepairHistory) row).getRepairType()) : super.getValue(row, key);
    }
}
