package obvatia.forms.scan;

import obvatia.forms.garment.GarmentSalesHistoryTable;

/**
 * The garments sold to customers as the garment charges review lists them (the subclass gives the
 * table model), their prices as the review shows prices.
 */
public abstract class GarmentSalesHistoryForGarmentChargesTable extends GarmentSalesHistoryTable {

    public final static long serialVersionUID = 1L;

    public GarmentSalesHistoryForGarmentChargesTable(JMaintainGarmentCharges parentDataEntryForm) {
        super();
        getTable().setDefaultRenderer(Double.class, parentDataEntryForm.priceRendererNullable);
    }
}
