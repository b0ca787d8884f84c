package obvatia.forms.scan;

/**
 * The garments issued to wearers with their one-off special-size charges (the subclass gives the
 * table model).
 */
public abstract class IssueHistoryForSpecialSizeChargeTable extends IssueHistoryTable {

    public final static long serialVersionUID = 1L;

    public IssueHistoryForSpecialSizeChargeTable(JMaintainGarmentCharges parentDataEntryForm) {
        super(parentDataEntryForm);
    }
}
