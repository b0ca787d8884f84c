package obvatia.models.scan;

/**
 * The one-off special-size charges of the garments issued to wearers, one per row.
 */
public class SpecialSizeChargeTableModel extends IssueHistoryTableModel {

    public final static long serialVersionUID = 1L;

    /**
     * @param mode 1 one customer's issues, 2 those of several customers
     */
    public SpecialSizeChargeTableModel(int mode) {
        super(mode, "wearer", "garment", "product", "date", "specialSizeCharge", "specialSizeChargeStatus", "invoice");
    }

    protected Object getValue(Object row, String key) {
        switch (key) {
        case "specialSizeCharge":
            return getIssue(row).getSpecialSizeCharge();
        case "specialSizeChargeStatus":
            return getStatusText(getIssue(row).getSpecialSizeChargeStatus());
        default:
            return super.getValue(row, key);
        }
    }
}
