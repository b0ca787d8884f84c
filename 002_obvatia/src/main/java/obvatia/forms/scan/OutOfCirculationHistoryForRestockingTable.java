package obvatia.forms.scan;

/**
 * The garments of customers taken out of circulation with their restocking fees (the subclass gives
 * the table model).
 */
public abstract class OutOfCirculationHistoryForRestockingTable extends OutOfCirculationHistoryTable {

    public final static long serialVersionUID = 1L;

    public OutOfCirculationHistoryForRestockingTable(JMaintainGarmentCharges parentDataEntryForm) {
        super(parentDataEntryForm);
    }
}
