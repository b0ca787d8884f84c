package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.ProcessCreditCardTransactionsInterface;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.dal.billing.IPDARTransaction;
import obvatia.dal.billing.IPDCreditCardTransaction;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * What the credit card processes of all gateways share: the choice of the gateway's process, the
 * cash that an accepted payment applies to its invoice or statement, the status of a cancelled
 * transaction, and the log of a run (a log file, and the client's progress dialog when a user
 * started the run).
 */
@Service
@Scope("prototype")
public class ProcessCreditCardTransactionCommon {

	/** CREDITCARDGATEWAY of FreedomPay Freeway. */
	public static final int GATEWAY_FREEDOMPAY = 3;

	private IPDCreditCardTransaction pdCreditCardTransaction;
	private IPDARTransaction pdARTransaction;
	private IPDBusinessUnit pdBusinessUnit;

	private ABSResourceBundle res = ABSResourceBundle.getBundle("CreditCardTransaction_Res");

	/**
	 * @return the credit card process of the plant's gateway (setting CREDITCARDGATEWAY)
	 * @throws ServerArchipelException when the gateway has no process in this program
	 */
	public ProcessCreditCardTransactionsInterface getProcessForGateway(Plant plant) throws ServerArchipelException {
		int gateway = AppServer.getInstance().getIntSettingValue(plant, "CREDITCARDGATEWAY");
		if (gateway == GATEWAY_FREEDOMPAY) {
			return Main.getBean(ProcessCreditCardTransactionFreedomPay.class);
		}
		throw new ServerArchipelException(MessageFormat.format(res.getString("msgNoProcessForGateway"), gateway));
	}

	/**
	 * Marks the transaction cancelled (status 1) with the messages given; null clears them.
	 */
	public void updateCreditCardTransactionStatus(CreditCardTransaction creditCardTransaction, String procStatusMessage,
			String profileProcStatus) throws ServerArchipelException {
		pdCreditCardTransaction.updateCreditCardTransactionStatuses(creditCardTransaction.getID(), 1, -1,
				procStatusMessage, profileProcStatus);
		creditCardTransaction.setStatus(1);
		creditCardTransaction.setProcStatusMessage(procStatusMessage);
		creditCardTransaction.setProfileProcStatus(profileProcStatus);
	}

	/**
	 * Applies the payment (the AR transaction of the credit card transaction) to the open debits of
	 * its invoice, oldest first, each as far as the payment reaches.
	 * @param appliedAmount what of the amount was applied before
	 * @param amount the amount of the payment
	 */
	public void applyCashForInvoice(ScheduledProcessLogFile logProcessing, CreditCardTransaction creditCardTransaction,
			double appliedAmount, double amount, byte cashApplicationOrigin) throws ServerArchipelException {
		int decimals = getDecimals(creditCardTransaction);
		List<ARTransaction> debits = pdARTransaction.getOpenDebitTransactionsForInvoice(creditCardTransaction.getInvoiceHeader().getID());
		for (ARTransaction debit : debits) {
			double toApply = ABSUtil.round(Math.min(debit.getOpenAmount(), amount - appliedAmount), decimals);
			if (toApply <= 0) {
				break;
			}
			pdARTransaction.createCashApplication(debit.getID(), creditCardTransaction.getArtransaction().getID(), toApply, 0,
					cashApplicationOrigin);
			pdARTransaction.updateOpenAmount(debit.getID(), ABSUtil.round(debit.getOpenAmount() - toApply, decimals));
			appliedAmount = ABSUtil.round(appliedAmount + toApply, decimals);
		}
		if (logProcessing != null) {
			logProcessing.addMessageLinePlusNewLine(MessageFormat.format(res.getString("msgCashApplied"),
					getFormat().format(appliedAmount), String.valueOf(creditCardTransaction.getInvoiceHeader().getInvoiceNumber())));
		}
	}

	/**
	 * Applies the payment to the open debits of a prebilled statement; the caller has made sure
	 * that it pays the statement less its payment discount, so whatever of a debit the payment
	 * leaves open is closed as discount.
	 */
	public void applyCashForStatement(CreditCardTransaction creditCardTransaction, double appliedAmount, double amount,
			byte cashApplicationOrigin) throws ServerArchipelException {
		int decimals = getDecimals(creditCardTransaction);
		List<ARTransaction> debits = pdARTransaction.getOpenDebitTransactionsForInvoice(creditCardTransaction.getInvoiceHeader().getID());
		for (ARTransaction debit : debits) {
			double toApply = ABSUtil.round(Math.max(0, Math.min(debit.getOpenAmount(), amount - appliedAmount)), decimals);
			double discount = ABSUtil.round(debit.getOpenAmount() - toApply, decimals);
			pdARTransaction.createCashApplication(debit.getID(), creditCardTransaction.getArtransaction().getID(), toApply, discount,
					cashApplicationOrigin);
			pdARTransaction.updateOpenAmount(debit.getID(), 0);
			appliedAmount = ABSUtil.round(appliedAmount + toApply, decimals);
		}
	}

	private static int getDecimals(CreditCardTransaction creditCardTransaction) {
		return creditCardTransaction.getInvoiceHeader().getCurrency() != null
				? creditCardTransaction.getInvoiceHeader().getCurrency().getInvoiceAmountDecimals() : 2;
	}

	/**
	 * @return the format of the amounts in the log: two decimals
	 */
	public NumberFormat getFormat() {
		return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
	}

	/**
	 * @return the business unit, with its plant
	 */
	public BusinessUnit getBUDetails(long buID) throws ServerArchipelException {
		BusinessUnit bu = new BusinessUnit(buID);
		pdBusinessUnit.loadInfo(bu);
		return bu;
	}

	/**
	 * @return the plant of the run: the scheduled process's, else the business unit's, else the
	 *         current session's
	 */
	public Plant getProcessPlant(BusinessUnit bu, PlantProcess pp) {
		if (pp != null) {
			return pp.getPlant();
		}
		if (bu != null) {
			return bu.getPlant();
		}
		return AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant();
	}

	/**
	 * Creates the log of a run: the scheduled process's log (named after the process, with the
	 * process's log job where the plant's log destination asks for it), or for a run started by
	 * hand a log named after the job and the date.
	 */
	public ScheduledProcessLogFile createLogFile(Date currentDate, Plant plant, PlantProcess pp, String jobName)
			throws ServerArchipelException {
		int logDestination = ScheduledProcessLogFile.getSettingLogDestination(plant);
		if (pp == null) {
			return new ScheduledProcessLogFile(jobName, ABSUtil.getTimestampToString(new Timestamp(currentDate.getTime())), -1,
					logDestination);
		}
		long absLogProcessJobID = -1;
		if (logDestination > -1 && logDestination != 1) {
			AbsLogProcessJob absLogProcessJob = pp.getAbsLogProcessJob();
			if (absLogProcessJob != null) {
				absLogProcessJobID = absLogProcessJob.getID();
			}
		}
		return new ScheduledProcessLogFile(pp.getProcess().getLogFileName(), ABSUtil.getTimestampToString(pp.getLastRun()),
				absLogProcessJobID, logDestination);
	}

	/**
	 * Starts the log with the title, the date and the subtitle (null for none), and the heading of
	 * the transaction lines.
	 */
	public void createHeaderLog(String title, ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile logProcessing,
			Date currentDate, String subTitle) throws ServerArchipelException {
		addToLog(logProcessing, proxyPL, title + " " + currentDate, 1);
		if (subTitle != null) {
			addToLog(logProcessing, proxyPL, subTitle, 1);
		}
		addToLog(logProcessing, proxyPL, ABSUtil.RightPad(res.getString("colCustomer"), 12, ' ') + " "
				+ ABSUtil.RightPad(res.getString("colName"), 30, ' ') + " "
				+ ABSUtil.RightPad(res.getString("colInvoice"), 20, ' ') + " "
				+ ABSUtil.RightPad(res.getString("colAmount"), 10, ' ') + " "
				+ ABSUtil.RightPad(res.getString("colTrace"), 4, ' '), 1);
	}

	/**
	 * Writes the message to the log and, for a run that a user started, to the progress dialog.
	 * @param priority 1 information, 2 warning, 3 error
	 */
	public void addToLog(ScheduledProcessLogFile logProcessing, ProxyCallbackProgressListener proxyPL, String message,
			int priority) throws ServerArchipelException {
		if (logProcessing != null) {
			logProcessing.addMessageLinePlusNewLine(message, priority);
		}
		if (proxyPL != null) {
			if (priority == 3) {
				proxyPL.setErrorMessage(message);
			} else {
				proxyPL.setMessage(message);
			}
		}
	}

	/**
	 * Writes the error to the log and the progress dialog.
	 */
	public void logException(ScheduledProcessLogFile logProcessing, ProxyCallbackProgressListener proxyPL, Exception ex) {
		try {
			addToLog(logProcessing, proxyPL, res.getString("msgError") + " " + ex.getMessage(), 3);
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Credit card log");
		}
	}
}
