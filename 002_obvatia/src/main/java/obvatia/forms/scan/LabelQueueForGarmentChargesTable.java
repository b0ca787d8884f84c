package obvatia.forms.scan;

import obvatia.forms.applicationaccess.LabelQueueGarmentTable;

/**
 * The garment labels of the label queue as the garment charges review lists them (the subclass gives
 * the table model), their prices as the review shows prices.
 */
public abstract class LabelQueueForGarmentChargesTable extends LabelQueueGarmentTable {

    public final static long serialVersionUID = 1L;

    public LabelQueueForGarmentChargesTable(JMaintainGarmentCharges parentDataEntryForm) {
        super();
        getTable().setDefaultRenderer(Double.class, parentDataEntryForm.priceRendererNullable);
    }
}
