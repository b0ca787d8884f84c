package obvatia.models.billing;

import obvatia.models.POCodeMLDescriptionTableModel;

/**
 * The invoice line types to choose from, by their description.
 */
public class InvoiceLineTypeComboModel extends POCodeMLDescriptionTableModel {

    public final static long serialVersionUID = 1L;
}
