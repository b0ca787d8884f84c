package obvatia.bl.billing;

import obvatia.bl.IGenericManager;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The manager of invoicing and routes, as clients call it.
 */
public interface IBillingMgr extends IGenericManager {

    /**
     * @return the credit card transactions of the session's business unit that pay invoices,
     *         newest first, with their invoices and customers
     */
    public ArrayList<CreditCardTransaction> getCreditCardTransactions() throws ServerArchipelException;

    /**
     * Charges the credit card transactions at the gateway of the session's plant, by hand: the
     * payments accepted go to the day's remit batch and are applied to their invoices.
     * @return the status of the run
     */
    public int settleCreditCardTransactions(ArrayList<Long> creditCardTransactionIDs) throws ServerArchipelException;

    /**
     * Cancels the credit card transaction, unless someone else saved it since the caller read it.
     */
    public void cancelCreditCardTransaction(CreditCardTransaction creditCardTransaction) throws ServerArchipelException;
}
