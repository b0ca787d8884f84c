package obvatia.forms.scan;

/**
 * The garments issued to wearers with their one-off exchange charges (the subclass gives the table
 * model).
 */
public abstract class IssueHistoryForExchangeChargeTable extends IssueHistoryTable {

    public final static long serialVersionUID = 1L;

    public IssueHistoryForExchangeChargeTable(JMaintainGarmentCharges parentDataEntryForm) {
        super(parentDataEntryForm);
    }
}
