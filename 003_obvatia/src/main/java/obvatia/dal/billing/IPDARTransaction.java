package obvatia.dal.billing;

import obvatia.util.SelectionCriteria;
import java.util.ArrayList;
import obvatia.bl.billing.ARTransaction;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence of the AR transactions and of the cash applied from credits to debits.
 */
public interface IPDARTransaction {

    /**
     * @return the new transaction's id
     */
    public long create(ARTransaction arTransaction) throws ServerArchipelException;

    public void updateColumn(String table, String column, long id, Object value) throws ServerArchipelException;

    /**
     * @return what is left to pay of the invoice: the open amount of its open debits
     */
    public double getOpenDebitAmountPerInvoice(long invoiceHeaderID) throws ServerArchipelException;

    /**
     * @return the open debits of the invoice, oldest first, with their open amounts
     */
    public List<ARTransaction> getOpenDebitTransactionsForInvoice(long invoiceHeaderID) throws ServerArchipelException;

    /**
     * Sets what is open of the transaction; with nothing open it is closed.
     */
    public void updateOpenAmount(long arTransactionID, double openAmount) throws ServerArchipelException;

    /**
     * Records cash applied from a credit to a debit, with the discount that closed the rest of the
     * debit.
     */
    public void createCashApplication(long debitARTransactionID, long creditARTransactionID, double amount,
            double discountAmount, byte origin) throws ServerArchipelException;

    /**
     * @return the AR transactions whose columns meet the criteria
     */
    public ArrayList<ARTransaction> getCollection(SelectionCriteria criteria) throws ServerArchipelException;
}
