package obvatia.models.scan;

import obvatia.bl.scan.IssueHistory;

/**
 * The garments issued to wearers and their preparation charges, one per row.
 */
public class IssueHistoryTableModel extends GarmentChargeTableModel {

    public final static long serialVersionUID = 1L;

    /**
     * @param withCharge whether the charge's columns (amount, status, invoice) are listed too
     * @param mode       1 one customer's issues, 2 those of several customers
     */
    public IssueHistoryTableModel(boolean withCharge, int mode) {
        super(mode, withCharge ? new String[] {"wearer", "garment", "product", "date", "amount", "status", "invoice"}
                : new String[] {"wearer", "garment", "product", "date"});
    }

    /**
     * For the one-off charges of the issue (IssueHistory's special-size and exchange charges).
     */
    protected IssueHistoryTableModel(int mode, String... columns) {
        super(mode, columns);
    }

    protected IssueHistory getIssue(Object row) {
        return (IssueHistory) row;
    }
}
