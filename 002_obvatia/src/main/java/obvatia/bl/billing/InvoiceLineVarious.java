package obvatia.bl.billing;

/**
 * An invoice line that is not of a product of the customer's list but stands on its own: a
 * miscellaneous line (type 15) with its own text, a special charge (16), and the other line types
 * that InvoiceLine.isInvoiceLineProduct names.
 */
public class InvoiceLineVarious extends InvoiceLine {

    public final static long serialVersionUID = 1L;

    public InvoiceLineVarious() {
        super();
    }

    public InvoiceLineVarious(long id) {
        super(id);
    }
}
