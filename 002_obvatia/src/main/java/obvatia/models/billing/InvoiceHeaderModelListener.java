package obvatia.models.billing;

/**
 * Is told when the user changed an invoice in an invoice table (its show-on-web mark).
 */
public interface InvoiceHeaderModelListener {

    public void invoiceTableModelChanged();
}
