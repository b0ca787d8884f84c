package obvatia.dal.billing;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CreditCardTransaction;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence of the credit card transactions.
 */
public interface IPDCreditCardTransaction {

    /**
     * @return the new transaction's id
     */
    public long create(CreditCardTransaction creditCardTransaction) throws ServerArchipelException;

    /**
     * Loads the transaction, found by its id, with its invoice.
     */
    public void load(CreditCardTransaction creditCardTransaction) throws ServerArchipelException;

    public void updateColumn(String table, String column, long id, Object value) throws ServerArchipelException;

    /**
     * @return whether the invoice has a credit card transaction that isn't cancelled
     */
    public boolean existsCCTForInvoice(long invoiceHeaderID) throws ServerArchipelException;

    /**
     * @return who saved the transaction last, and when
     */
    public POUpdateInfo getPOUpdateInfo(long creditCardTransactionID) throws ServerArchipelException;

    /**
     * Locks the record of the transaction for the current database transaction.
     * @param wait NOWAIT to fail at once when someone else holds the lock
     * @return who saved the transaction last, and when
     */
    public POUpdateInfo lockAndGetUpdateInfo(PersistentObject creditCardTransaction, String wait) throws ServerArchipelException;

    /**
     * Writes the outcome of an accepted gateway call: status, approval status, the gateway's
     * references and messages.
     */
    public void updateCreditCardTransactionWhenSuccess(CreditCardTransaction creditCardTransaction) throws ServerArchipelException;

    /**
     * Writes the status of the transaction, its approval status (-1 leaves it as it is), the status
     * message and the gateway's response code.
     */
    public void updateCreditCardTransactionStatuses(long creditCardTransactionID, int status, int approvalStatus,
            String procStatusMessage, String profileProcStatus) throws ServerArchipelException;

    /**
     * @return the ids of the transactions of the plant's business units that are to be charged
     *         (status 0, with an invoice), oldest first
     */
    public List<Long> getCollectionForTakeElectronicPaymentFreedomPay(long plantID) throws ServerArchipelException;

    /**
     * @return the credit card transactions of the business unit that pay invoices, newest first,
     *         with their invoices and customers' numbers and names
     */
    public ArrayList<CreditCardTransaction> getCreditCardTransactionsForBU(long businessUnitID) throws ServerArchipelException;
}
