package obvatia.forms.scan;

/**
 * The repairs of customers' garments as the garment charges review lists them (the subclass gives
 * the table model).
 */
public abstract class RepairHistoryForGarmentChargesTable extends RepairHistoryTable {

    public final static long serialVersionUID = 1L;

    public RepairHistoryForGarmentChargesTable(JMaintainGarmentCharges parentDataEntryForm) {
        super(parentDataEntryForm);
    }
}
