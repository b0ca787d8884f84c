package obvatia.forms.scan;

import obvatia.models.scan.IssueHistoryTableModel;

/**
 * The one-off exchange charges of the garments issued to wearers, one per row.
 */
public class ExchangeChargeTableModel extends IssueHistoryTableModel {

    public final static long serialVersionUID = 1L;

    /**
     * @param mode 1 one customer's issues, 2 those of several customers
     */
    public ExchangeChargeTableModel(int mode) {
        super(mode, "wearer", "garment", "product", "date", "exchangeCharge", "exchangeChargeStatus", "invoice");
    }

    protected Object getValue(Object row, String key) {
        switch (key) {
        case "exchangeCharge":
            return getIssue(row).getExchangeCharge();
        case "exchangeChargeStatus":
            return getStatusText(getIssue(row).getExchangeChargeStatus());
        default:
            return super.getValue(row, key);
        }
    }
}
