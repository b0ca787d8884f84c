package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;

/**
 * Persistence of the invoice headers.
 */
public interface IPDInvoiceHeader {

    /**
     * @return the invoices and statements of the customer that are left to pay (an open debit),
     *         oldest first, each with what is left to pay
     */
    public List<InvoiceHeader> getInvoicesForCustomer(long customerID) throws ServerArchipelException;

    /**
     * Reads the payment discount of the invoice from its extra info; 0 when it has none.
     */
    public void getDiscountInfoFromIHEI(InvoiceHeader invoiceHeader) throws ServerArchipelException;

    /**
     * @return the date of the customer's last invoice before the day; null when it has none
     */
    public Date getLastInvoiceDate(long customerID, Date beforeDate) throws ServerArchipelException;
}
