package obvatia.models.billing;

import obvatia.bl.billing.InvoiceLineSubType;
import obvatia.models.POCodeMLDescriptionTableModel;

/**
 * The subtypes of an invoice line type to choose from, by their number and description.
 */
public class InvoiceLineSubTypeComboModel extends POCodeMLDescriptionTableModel {

    public final static long serialVersionUID = 1L;

    protected String getCode(Object po) {
        return String.valueOf(((InvoiceLineSubType) po).getSubtype());
    }

    protected String getDescription(Object po) {
        return ((InvoiceLineSubType) po).getDescription();
    }
}
