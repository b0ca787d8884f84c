package obvatia.bl;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.ARTransactionType;
import obvatia.bl.billing.CreditCardTransaction;
import obvatia.bl.billing.RemitBatch;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The credit card transactions at a payment gateway: each gateway (the CREDITCARDGATEWAY setting)
 * has its process, which ProcessCreditCardTransactionCommon.getProcessForGateway hands out.
 */
public interface ProcessCreditCardTransactionsInterface {

	/**
	 * Cancels a credit card transaction that the caller read, unless someone else saved it since.
	 */
	public void cancelTransaction(CallbackObject pl, CreditCardTransaction parentCreditCardTrans, ARTransactionType arTransType,
			String remarkText, int action, boolean cancelStatement, long buID) throws ServerArchipelException;

	public void refundTransactions(CallbackObject pl, ArrayList<Long> transactions, long buID,
			ArrayList<ARTransaction> refundARTrans, boolean fullRefund, double refundAmount,
			String remark, PlantProcess pp, String dialogCode) throws ServerArchipelException;

	public void resendBatch(CallbackObject pl, ArrayList<Long> transactions, long buID,
			RemitBatch remitBatch, PlantProcess pp, String dialogCode) throws ServerArchipelException;

	/**
	 * Charges the credit card transactions, per remit batch that their payments go to; pp is null
	 * for a charge taken by hand.
	 * @return the status of the run
	 */
	public int settleTransactions(CallbackObject pl, HashMap<RemitBatch, List<Long>> cctsPerRB, long buID,
			PlantProcess pp, ScheduledProcessLogFile logProcessing) throws ServerArchipelException;

	public <T extends PersistentObject> String testCredentials(T creditCardDto) throws ServerArchipelException;

	public <T extends PersistentObject> void resetPassword(T creditCardDto) throws ServerArchipelException;

	/**
	 * The scheduled process that takes the electronic payments of the plant; a gateway without one
	 * does nothing.
	 */
	public default void processCreditCardTransactions(PlantProcess plantprocess) throws ServerArchipelException {
	}
}
