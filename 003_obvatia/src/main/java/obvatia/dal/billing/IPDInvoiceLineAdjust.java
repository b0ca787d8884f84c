package obvatia.dal.billing;
import obvatia.bl.billing.InvoiceLineAdjust;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the orders taken for invoice lines (INVOICELINEADJUST).
 */
public interface IPDInvoiceLineAdjust {

    /**
     * Creates the adjustment.
     * @param newID whether it gets a new id; else it keeps its own (its invoice line's)
     * @return its id
     */
    long create(InvoiceLineAdjust invoiceLineAdjust, boolean newID) throws ServerArchipelException;

    /**
     * Writes the adjustment's quantity, reason and dates.
     */
    void store(InvoiceLineAdjust invoiceLineAdjust) throws ServerArchipelException;
}
