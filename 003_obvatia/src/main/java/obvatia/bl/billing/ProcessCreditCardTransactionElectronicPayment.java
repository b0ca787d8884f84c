/*
 * Records electronic credit card payments as receivables inside a prototype-scoped Spring service.
 * The main path is processPaymentAfterSettle: loadRemitBatch finds or creates today's open remit
 * batch, createARTransaction adds a closed credit receivable in that batch, the card transaction
 * is linked to it, and applyPayment applies the amount to the linked invoice or prebilled
 * statement. cancelTransaction locks the card transaction row and rejects it if another user
 * changed the row since it was read. Logging depends on the shared logProcessing field:
 * createScheduledProcessLogFile sets it, addBatchInfoToLog writes to it only when it exists, and
 * isManualPayment reports whether it was never created.
 */
package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.ProcessCreditCardTransactionsInterface;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.billing.IPDARTransaction;
import obvatia.dal.billing.IPDARTransactionType;
import obvatia.dal.billing.IPDCreditCardTransaction;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDRemitBatch;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.RecordChangedException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class ProcessCreditCardTransactionElectronicPayment implements MethodObject, ProcessCreditCardTransactionsInterface {
		
	/**
	 * Captured once, when the bean is constructed; because the scope is prototype, each new
	 * instance takes the session current at the moment it is obtained.
	 */
	protected Session session = AppServer.getCurrentSession();
	
	/**
	 * Assigned only in initialize, so message lookups depend on the post-construct step having
	 * run.
	 */
	protected ABSResourceBundle res;
		
	public static final String SPACE = " ";
		
	protected IPDCreditCardTransaction pdCreditCardTransaction;
	protected IPDRemitBatch pdRemitBatch;
	protected IPDARTransaction pdARTransaction;
	protected IPDARTransactionType pdARTransactionType;
	protected IPDInvoiceHeader pdInvoiceHeader;
	protected IPDBusinessUnit pdBusinessUnit;
	protected BillingService billingService;
	protected IPDCustomer pdCustomer;
	/**
	 * Stays null unless createScheduledProcessLogFile runs; a null value makes isManualPayment
	 * true and turns addBatchInfoToLog into a no-op.
	 */
	protected ScheduledProcessLogFile logProcessing;
	protected ProxyCallbackProgressListener proxyPL;

	@PostConstruct
	private void initialize() {
		// Messages are localized by the language code of the captured session.
		this.res = ABSResourceBundle.getBundle("CreditCardTransaction_Res",
				ABSUtil.getLocale(session.getCurrentLanguage().getCode()));
	}
	
	@Override
	public void cancelTransaction(CallbackObject pl, CreditCardTransaction parentCreditCardTrans, ARTransactionType arTransType, 
			String remarkText, int action, boolean cancelStatement, long buID) throws ServerArchipelException {
		try {
			// Locks the stored row without waiting and returns its current timestamp and
			// last-changing user, for the optimistic check below.
			POUpdateInfo poUpdateInfo = 
					pdCreditCardTransaction.lockAndGetUpdateInfo(parentCreditCardTrans, "NOWAIT");
			// A different timestamp or user means the row changed after the caller loaded
			// parentCreditCardTrans, so the status update is skipped.
			if (!poUpdateInfo.getTimestamp().equals(parentCreditCardTrans.getTimestamp())
					|| poUpdateInfo.getSystemUserID() != parentCreditCardTrans.getSystemUserID()) {
				throw new RecordChangedException(poUpdateInfo);
			}
			getCommon().updateCreditCardTransactionStatus(parentCreditCardTrans, null, null);
		} catch (RecordChangedException rce) {
			// Builds a message of the form: cannot save, record changed by <user name> at
			// <timestamp>. It is logged but not rethrown, so the caller returns normally.
			String errorMessage = res.getString("msgCannotSave") + SPACE + res.getString("msgRecordChangedBy") +
					SPACE + AppServer.getInstance().getSysUserName(rce.getPOUpdateInfo().getSystemUserID()) +
					SPACE + res.getString("at") + SPACE + rce.getPOUpdateInfo().getTimestamp();
			ExceptionHandlerServer.handleWithLogOnly(rce, errorMessage);
		} catch (ProcessCancelledException pce) {
			// Rethrown before the generic handler so a user cancellation stops the process instead
			// of being logged and swallowed.
			throw pce;
		} catch(Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgError"));
		}
	}

	@Override
	public void refundTransactions(CallbackObject pl, ArrayList<Long> transactions, long buID, 
			ArrayList<ARTransaction> refundARTrans, boolean fullRefund, double refundAmount, 
			String remark, PlantProcess pp, String dialogCode) throws ServerArchipelException {
	}
	
	@Override
	public void resendBatch(CallbackObject pl, ArrayList<Long> transactions, long buID,
			RemitBatch remitBatch, PlantProcess pp, String dialogCode) throws ServerArchipelException {
	}

	@Override
	public int settleTransactions(CallbackObject pl, HashMap<RemitBatch, List<Long>> cctsPerRB, long buID, 
			PlantProcess pp, ScheduledProcessLogFile logProcessing) throws ServerArchipelException {
		return 0;
	}


	
	@Override
	public <T extends PersistentObject> String testCredentials(T creditCardDto) throws ServerArchipelException {
		return null;
	}

	/**
	 * An ID of zero or less marks an unsaved batch. Example: with an open batch for this unit,
	 * today and this payment type holding 200.00, a payment of 50.00 raises its total to 250.00.
	 * Without such a batch, a new one is created with 50.00 as its total.
	 */
	public void loadRemitBatch(RemitBatch remitBatch, BusinessUnit bu, double amount, int paymentType) throws ServerArchipelException {
		if (remitBatch.getID() <= 0) {
			pdRemitBatch.loadOpenRemitBatchForBUDateAndPaymentType(
					remitBatch, bu.getID(), new java.sql.Date(System.currentTimeMillis()), paymentType);
		}
		// Checked again because the lookup above fills remitBatch only when a matching open batch
		// exists.
		if (remitBatch.getID() <= 0) { // create new remitBatch
			fillNewRemitBatch(remitBatch, bu, amount, paymentType);
			pdRemitBatch.create(remitBatch);
		} else { // update existing remitBatch total amount
			pdRemitBatch.increaseRBTotalAmount(remitBatch.getID(), amount);
		}
	}

	protected void fillNewRemitBatch(RemitBatch remitBatch, BusinessUnit bu, double amount, int paymentType) throws ServerArchipelException {
		remitBatch.setBusinessUnit(bu);
		remitBatch.setBatchDate(java.sql.Date.valueOf(LocalDate.now()));
		remitBatch.setTotalAmount(amount);
		remitBatch.setStatus(new Status(AppServer.getInstance().getStatusID("RB", "1", session.getLocale())));
		remitBatch.setPaymentType(paymentType);
	}

	@Override
	public <T extends PersistentObject> void resetPassword(T creditCardDto) throws ServerArchipelException {}

	/**
	 * The receivable is a credit ("C") of the customer's currency, billed to the customer with no
	 * delivery customer, and created already closed.
	 */
	public ARTransaction createARTransaction(Customer customer, RemitBatch remitBatch, BusinessUnit businessUnit, PaymentProcessingDTO dto) throws ServerArchipelException {
		ARTransaction art = new ARTransaction();
		art.setBusinessUnit(businessUnit);
		art.setBillToCustomerLinK(new CustomerLink(customer.getID()));
		art.setDelToCustomerLink(null);
		art.setArtransactionDate(new java.sql.Date(System.currentTimeMillis()));
		art.setDebitCredit("C");
		art.setARTransactionType((ARTransactionType)pdARTransactionType.getARTransactionType("C", 5));
		art.setCurrency(customer.getCurrency());
		art.setAmount(dto.getAmount());
		art.setPaymenttype(dto.getArTransactionPaymentType());
		art.setRemitIdentification(dto.getRemitIdentification());
		art.setPaymentReference(dto.getPaymentReference());
		art.setRemitBatch(remitBatch);
		art.setOrigin(dto.getArTransactionOrigin());
		art.setIsOpen_YN(false);
		// The ID exists only after insertion, so the original-transaction reference is set in a
		// second step to the row's own ID. Example: if create returns 9001, row 9001 gets
		// ORIGINALTRANSACTION_ID 9001.
		long id = pdARTransaction.create(art);
		pdARTransaction.updateColumn("ARTRANSACTION", "ORIGINALTRANSACTION_ID", 
                id, id);
		art.setOriginalArtransaction(id);		
		return art;
	}

	protected void applyPayment(CreditCardTransaction creditCardTransaction, byte cashApplicationOrigin) 
			throws ServerArchipelException {
		// Without an invoice header there is nothing to apply the payment to.
		if (creditCardTransaction.getInvoiceHeader() == null)
			return;
		// Passed as zero, the amount already applied, to the common apply routines.
		double appliedAmount = 0;
		// document type 1: invoice, 2: prebilled statement
		if (creditCardTransaction.getInvoiceHeader().getDocumentType() == 1) {
			// Invoices (document type 1) receive the full receivable amount.
			getCommon().applyCashForInvoice(logProcessing, creditCardTransaction, 
					appliedAmount, creditCardTransaction.getArtransaction().getAmount(), cashApplicationOrigin); 
		} else if (creditCardTransaction.getInvoiceHeader().getDocumentType() == 2) {
			// Fills the header's discount fields before they are read below.
			pdInvoiceHeader.getDiscountInfoFromIHEI(creditCardTransaction.getInvoiceHeader());
			// Example: a prebilled amount of 200.00 with a 2% payment discount and 2 decimals
			// gives 4.00, so at least 196.00 must be paid.
			double invoiceDiscount = ABSUtil.round(creditCardTransaction.getInvoiceHeader().getPreBilledAmount() * 
					creditCardTransaction.getInvoiceHeader().getPaymentDiscount() / 100.0, 
					creditCardTransaction.getInvoiceHeader().getCurrency().getInvoiceAmountDecimals());
			// Payments below the discounted prebilled amount are left unapplied to the statement.
			if (creditCardTransaction.getArtransaction().getAmount() < creditCardTransaction.getInvoiceHeader().getPreBilledAmount() - invoiceDiscount)
				return;
			getCommon().applyCashForStatement(creditCardTransaction, appliedAmount, 
					creditCardTransaction.getArtransaction().getAmount(), cashApplicationOrigin);
		}
	}
	
	/**
	 * Builds one fixed-width log row: customer number (12), name (30), invoice number (20),
	 * formatted amount (10) and retry trace (4), separated by spaces. It reads the invoice header,
	 * so the transaction must have one.
	 */
	public String createLineInLogFile(Customer cust, CreditCardTransaction cct, double amount) {
		return ABSUtil.RightPad(String.valueOf(cust.getNumber()), 12, ' ') + SPACE +
		ABSUtil.RightPad(cust.getName(), 30, ' ') + SPACE +
		ABSUtil.RightPad(String.valueOf(cct.getInvoiceHeader().getInvoiceNumber()), 20, ' ') + SPACE +
		ABSUtil.RightPad(getCommon().getFormat().format(amount), 10, ' ') + SPACE +
		ABSUtil.RightPad(String.valueOf(cct.getRetryTrace()), 4, ' '); 
	}
	
	public void loadInfoCreditCardTransaction(CreditCardTransaction cct) throws ServerArchipelException {		
		pdCreditCardTransaction.load(cct);
		pdBusinessUnit.loadInfo(cct.getBusinessUnit());
		cct.setCustomer(pdCustomer.loadCustInfoForCCT(cct.getBillToCustomerLink().getCustomer().getID()));
	}	
	
	/**
	 * Creates the log for the scheduled process execution
	 * @param plantprocess the scheduled process being run
	 * @throws ServerArchipelException
	 */
	public void createScheduledProcessLogFile(PlantProcess plantprocess) throws ServerArchipelException {
		// Stays -1, meaning no job link, unless the branch below finds a job.
		long absLogProcessJobID = -1;
		int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(plantprocess.getPlant());
		// The job ID is attached only for a non-negative log destination setting other than 1.
		if (settingLogDestination > -1 && settingLogDestination != 1) {
			AbsLogProcessJob absLogProcessJob = plantprocess.getAbsLogProcessJob();
			if (absLogProcessJob != null)
				absLogProcessJobID = absLogProcessJob.getID();
		}
		// The log takes the process's file name and the last-run timestamp of the plant process.
		logProcessing = new ScheduledProcessLogFile(plantprocess.getProcess().getLogFileName(), 
				ABSUtil.getTimestampToString(plantprocess.getLastRun()), null, 0, absLogProcessJobID, settingLogDestination);
		// Starts the log with a blank line.
		logProcessing.addMessageLinePlusNewLine("");
	}
	
	public void addBatchInfoToLog(int numberOfTransactions, int authorizedTransactions) throws ServerArchipelException {
		if (logProcessing != null) {
			// Labels are padded to 42 and counts to 10. The failed count is derived, for example
			// 10 total and 7 authorized gives 3 failed.
			String totalLine = ABSUtil.RightPad(res.getString("TotalNumber"), 42, ' ') + SPACE +
			ABSUtil.RightPad(String.valueOf(numberOfTransactions), 10, ' '); 
			String authorizedLine =  ABSUtil.RightPad(res.getString("AuthorizedNumber"), 42, ' ') + SPACE +
			ABSUtil.RightPad(String.valueOf(authorizedTransactions), 10, ' '); 
			String failedLine =  ABSUtil.RightPad(res.getString("FailedNumber"), 42, ' ') + SPACE +
			ABSUtil.RightPad(String.valueOf(numberOfTransactions - authorizedTransactions), 10, ' '); 
			logProcessing.addMessageLinePlusNewLine(totalLine);
			logProcessing.addMessageLinePlusNewLine(authorizedLine);
			logProcessing.addMessageLinePlusNewLine(failedLine);
		}
	}
	
	public ProcessCreditCardTransactionCommon getCommon() {
		// Fetched from the container on each call, not kept in a field.
		return Main.getBean(ProcessCreditCardTransactionCommon.class);
	}
	
	public void processPaymentAfterSettle(RemitBatch remitBatch, CreditCardTransaction creditCardTransaction, PaymentProcessingDTO dto) throws ServerArchipelException {
		// The batch is resolved first because the receivable created next refers to it.
		loadRemitBatch(remitBatch, creditCardTransaction.getBusinessUnit(), dto.getAmount(), dto.getRemitBatchPaymentType());
		ARTransaction arTransaction = createARTransaction(creditCardTransaction.getCustomer(), remitBatch, creditCardTransaction.getBusinessUnit(), dto);
		// Uses the new receivable's ID, so this must follow createARTransaction.
		pdCreditCardTransaction.updateColumn("CREDITCARDTRANSACTION", "ARTRANSACTION_ID", creditCardTransaction.getID(), arTransaction.getID());
		// applyPayment reads the amount from this receivable, so it must be attached before the
		// payment is applied.
		creditCardTransaction.setArtransaction(arTransaction);
		applyPayment(creditCardTransaction, dto.getCashApplicationOrigin());
	}
	
	protected boolean isManualPayment() {
		// Without a scheduled-process log file, the payment is treated as entered manually.
		return this.logProcessing == null;
	}

	
}
