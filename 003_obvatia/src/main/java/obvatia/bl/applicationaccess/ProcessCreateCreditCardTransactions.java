package obvatia.bl.applicationaccess;

import obvatia.bl.MethodObject;
import obvatia.bl.billing.CreditCardChargeSchedule;
import obvatia.bl.billing.CreditCardTransaction;
import obvatia.bl.billing.DTOCreditCardFixedPayDaysScheduled;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.session.AppServer;
import obvatia.dal.billing.IPDCreditCardChargeSchedule;
import obvatia.dal.billing.IPDCreditCardTransaction;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.customer.IPDCustomerDeliveryScheme;
import obvatia.dal.plant.IPDCreditCardFixedPayDates;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope matters because logProcessing is an instance field that each run of doProcess
 * overwrites.
 */
@Service
@Scope("prototype")
public class ProcessCreateCreditCardTransactions implements MethodObject {
	
	private IPDCreditCardChargeSchedule pdCreditCardChargeSchedule;
	private IPDCreditCardTransaction pdCreditCardTransaction;
	private IPDInvoiceHeader pdInvoiceHeader;
	private IPDCustomerDeliveryScheme pdCustomerDeliveryScheme;
	private IPDCreditCardFixedPayDates pdCreditCardFixedPayDates;
	private ABSResourceBundle res = ABSResourceBundle.getBundle("CreditCardPaymentSchedule_Res");
	private ScheduledProcessLogFile logProcessing;
	
	/**
	 * This is the entry point to run the process
	 * @param plantProcess
	 * @throws ServerArchipelException 
	 */
	public void doProcess(PlantProcess plantProcess) throws ServerArchipelException {
		// Any exception sets the process status to 3 and is rethrown. The finally block closes the
		// log even on failure, but logProcessing stays null if creating it failed.
		try {
			createScheduledProcessLogFile(plantProcess);
			List<Customer> customerList = getCustomerList();
			DTOCreditCardFixedPayDaysScheduled dtoCreditCardFixedPayDaysScheduled = pdCreditCardFixedPayDates.getFixedScheduledPayDatesInfo();
			
			// The following lambda function will filter out customers in the list that should not
			// be processed. For example, it will remove all the customers that don't have today as a
			// scheduled pay date
			customerList.removeIf(c -> shouldExcludeCustomer(c, dtoCreditCardFixedPayDaysScheduled));
			
			for (Customer customer: customerList) {
				addMessageLine(res.getString("msgCustomer") + " " + customer.getNumber() + " " +  customer.getName() + " "
						+ res.getString("msgSchedule") + " " + getCreditCardChargeSheduleType(customer.getCreditCardChargeSchedule()));
				List<InvoiceHeader> invoiceList = getInvoices(customer.getID());
				int processedInvoiceNo = 0;
				for (InvoiceHeader invoice: invoiceList) {
					if (shouldProcessInvoice(invoice)) {
						// Invoice detail is written only when the debug level is exactly 6. The
						// setting is read again for every invoice.
						if (getDebugLevel() == 6) {
							addMessageLine(res.getString("msgInvoice") + " " +  invoice.getInvoiceNumber() + " " + res.getString("msgAmountToPay") + invoice.getPayThisAmount());
						}							
						processInvoice(customer, invoice.getID());							
						processedInvoiceNo++;
					}
				}
				// This warning also fires when getInvoices returned an empty list after an error.
				if (processedInvoiceNo == 0) {
					addWarningLine(res.getString("msgNoInvoiceToProcess"));
				}
			}
		} catch(Exception e) {
			plantProcess.setStatus(3);
			throw e;
		} finally {
			if (logProcessing != null) {
				logProcessing.end();
			}
		}
	}

	/**
	 * This function contains the logic for filtering out the
	 * customers that should not be included in the current
	 * run of the process. Every customer that would return true in
	 * this function will be excluded from the list
	 * @param c
	 * @param dtoCreditCardFixedPayDatesScheduled
	 * @return
	 */
	private boolean shouldExcludeCustomer(Customer c, DTOCreditCardFixedPayDaysScheduled dtoCreditCardFixedPayDatesScheduled) {
		boolean result = false;
		try {
			// Only schedule types 5 and 6 can be excluded here; customers of any other type always
			// stay in the list. ServerArchipelException is wrapped because the removeIf predicate
			// cannot throw a checked exception. The wrapper still reaches the catch in doProcess.
			result = (c.getCreditCardChargeSchedule().getType() == 5 && !isTodayDayAfterBillingDay(c)) ||
					 (c.getCreditCardChargeSchedule().getType() == 6 && !isTodayScheduledDay(c, dtoCreditCardFixedPayDatesScheduled));
			return result;
		} catch (ServerArchipelException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns true of today is a day after the billing date created
	 * for the customer
	 * @param customer
	 * @return
	 * @throws ServerArchipelException
	 */
	public boolean isTodayDayAfterBillingDay(Customer customer) throws ServerArchipelException {
		try {
			// Passes the weekday before today, so a customer billed on ABS weekday 2 is charged on
			// weekday 3.
			return pdCustomerDeliveryScheme.isBillingDayForCustomer(customer.getID(), ABSUtil.getABSDayOfWeek(new Date(System.currentTimeMillis())) - 1);
		} catch (ServerArchipelException e) {
			addErrorLine(e.getMessage());
			ExceptionHandlerServer.handle(e);
		}
		// On error this returns false, so a type 5 customer is excluded from the run rather than
		// charged.
		return false;
	}
	
	/**
	 * Returns true of today corresponds to a pay date scheduled for
	 * the customer's payment type
	 * @param customer
	 * @return
	 * @throws ServerArchipelException
	 */
	public boolean isTodayScheduledDay(Customer customer,
			DTOCreditCardFixedPayDaysScheduled dtoCreditCardFixedPayDatesScheduled) throws ServerArchipelException {
		try {
			// With no future fixed date for the payment type, the customer is reported and
			// excluded without checking whether today matches.
			boolean existFixedScheduledDays = dtoCreditCardFixedPayDatesScheduled.isFutureDateScheduledForCustomerPaymentType(customer.getPaymentType());
			if (!existFixedScheduledDays) {
				addMessageLine(res.getString("msgCustomer") + " " + customer.getNumber() + " " +  customer.getName() + " "
						+ res.getString("msgSchedule") + " " + getCreditCardChargeSheduleType(customer.getCreditCardChargeSchedule()));
				addWarningLine(getNoFuturePayDatesWarningMessage(customer));
				return false;
			}
			return dtoCreditCardFixedPayDatesScheduled.isTodayScheduledForCustomerPaymentType(customer.getPaymentType());
					
		} catch (ServerArchipelException e) {
			addErrorLine(e.getMessage());
			ExceptionHandlerServer.handle(e);
		}
		return false;
	}

	private String getNoFuturePayDatesWarningMessage(Customer customer) {
		// Payment type 2 gets the credit card wording; every other type gets the ACH wording.
		if (customer.getPaymentType() == 2) {
			return res.getString("msgNoFutureCreditCardFixedPAyDates");
		}
		return res.getString("msgNoFutureACHFixedPAyDates");
	}

	private String getCreditCardChargeSheduleType(CreditCardChargeSchedule creditCardChargeSchedule) {
		String pattern = "";
		// Types 1, 3 and 4 fill pattern placeholders. Type 1 uses {0} as the day of month. Type 3
		// uses {0} as the ordinal and {1} as the weekday. Type 4 uses {0} as the weekday. Unknown
		// types yield "".
		switch (creditCardChargeSchedule.getType()) {
		case 1:
			pattern = res.getString("msgType1");
			MessageFormat messageFormat = new MessageFormat("");
			messageFormat.applyPattern(pattern);
			return messageFormat.format(new String[] { String.valueOf(creditCardChargeSchedule.getDayOfMonth())});
		case 2:
			return res.getString("msgType2");
		case 3:
			pattern = res.getString("msgType3");
			messageFormat = new MessageFormat("");
			messageFormat.applyPattern(pattern);
			return messageFormat.format(new String[] { getDayOfWeekInMonthString(creditCardChargeSchedule.getDayOfWeekInMonth()),  ABSUtil.getDayOfTheWeek(creditCardChargeSchedule.getDayOfWeek())});
		case 4:
			pattern = res.getString("msgType4");
		    messageFormat = new MessageFormat("");
			messageFormat.applyPattern(pattern);
			return messageFormat.format(new String[] {ABSUtil.getDayOfTheWeek(creditCardChargeSchedule.getDayOfWeek())});
		case 5:
			return res.getString("msgType5");
		case 6:
			return res.getString("msgType6");
		}
		return "";
	}

	/**
	 * Values outside 1 to 4 give "", which leaves that placeholder empty in the type 3 text.
	 */
	private String getDayOfWeekInMonthString(int dayOfWeekInMonth) {
		switch (dayOfWeekInMonth) {
		case 1:
			return res.getString("rbFirst");
		case 2:
			return res.getString("rbSecond");
		case 3:
			return res.getString("rbThird");
		case 4:
			return res.getString("rbFourth");
		default: 
			return "";
		}
	}

	/**
	 * Log write failures are handled here so logging never stops the run. Messages are dropped
	 * silently when no log file exists.
	 */
	private void addLineInLog(String message, int priority) throws ServerArchipelException {
		try {
			if (logProcessing != null) {
				logProcessing.addMessageLinePlusNewLine(message, priority);
			}
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handle(e);
		}
	}
	
	private void addMessageLine(String message) throws ServerArchipelException {
		addLineInLog(message, 1);
	}
	
	private void addWarningLine(String message) throws ServerArchipelException {
		addLineInLog(message, 2);
	}

	private void addErrorLine(String message) throws ServerArchipelException {
		addLineInLog(message, 3);
	}
		
	/**
	 * Returns a list of customers that are scheduled to update the
	 * credit card for the current date.
	 * @return
	 * @throws ServerArchipelException 
	 */
	public List<Customer> getCustomerList() throws ServerArchipelException {
		// On error an empty list is returned, so no customer is processed.
		List<Customer> customerList = new ArrayList<Customer>();
		try {
			customerList = pdCreditCardChargeSchedule.getCustomerListScheduledForCurrentDate();
		} catch (ServerArchipelException e) {
			addErrorLine(e.getMessage());
			ExceptionHandlerServer.handle(e);
		}
		return customerList;
	}

	/**
	 * Returns true if we should process the invoice
	 * @param invoice
	 * @return
	 * @throws ServerArchipelException 
	 */
	public boolean shouldProcessInvoice(InvoiceHeader invoice) throws ServerArchipelException {
		try {
			// Skips zero or negative amounts and invoices that already have a transaction, so a
			// rerun does not create a second one. Errors count as "do not process".
			return invoice.getPayThisAmount() > 0 && !pdCreditCardTransaction.existsCCTForInvoice(invoice.getID());
		} catch (ServerArchipelException e) {
			addErrorLine(e.getMessage());
			ExceptionHandlerServer.handle(e);
		}
		return false;
	}
	
	/**
	 * Creates a credit card transaction for this invoice
	 * @param customer
	 * @param invoiceHeaderId
	 * @throws ServerArchipelException 
	 */
	public void processInvoice(Customer customer, long invoiceHeaderId) throws ServerArchipelException   {
		// Creation errors are swallowed, so doProcess still counts this invoice.
		// processedInvoiceNo counts attempts, not successes.
		try {
			createCreditCardTransaction(customer, invoiceHeaderId);
		} catch (ServerArchipelException e) {
			addErrorLine(e.getMessage());
			ExceptionHandlerServer.handle(e);
		} 
	}
	
	/**
	 * Returns the list of invoices for the customer
	 * @param customerId
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<InvoiceHeader> getInvoices(long customerId) throws ServerArchipelException {
		try {
			return pdInvoiceHeader.getInvoicesForCustomer(customerId);
		} catch (ServerArchipelException e) {
			addErrorLine(e.getMessage());
			ExceptionHandlerServer.handle(e);
		}
		return new ArrayList<InvoiceHeader>();
	}

	/**
	 * This method will create a new credit card transaction
	 * @param customer
	 * @param invoiceHeaderId
	 * @throws ServerArchipelException 
	 */
	public void createCreditCardTransaction(Customer customer, long invoiceHeaderId) throws ServerArchipelException {
		CreditCardTransaction cct = new CreditCardTransaction();
		// Falls back to the current session's business unit when the customer has no default
		// invoice business unit.
		cct.setBusinessUnit((customer.getDefaultInvoiceBU() != null) ? customer.getDefaultInvoiceBU() : AppServer.getCurrentSession().getCurrentBusinessUnit());
		cct.setCreationDate(new Date(System.currentTimeMillis()));
		cct.setOrigin(8);
		cct.setInvoiceHeader(new InvoiceHeader(invoiceHeaderId));
		cct.setProfileNumber(customer.getCustomerBillingInfo().getProfileNumber());
		cct.setStatus(0);
		cct.setBillToCustomerLink(new CustomerLink(customer.getID()));
		long id = pdCreditCardTransaction.create(cct);
		// RETRYTRACE is set to the row's own new id, so this must follow create.
		pdCreditCardTransaction.updateColumn("CREDITCARDTRANSACTION", "RETRYTRACE", id, id);
	}
	
	/**
	 * Creates the file to log the process
	 * @param plantprocess the plant process object which is running the this scheduled process
	 * @throws ServerArchipelException 
	 */
	public void createScheduledProcessLogFile(PlantProcess plantprocess) throws ServerArchipelException {
		// -1 means no job is linked. The job id is used only when the destination setting is above
		// -1 and not 1.
		long absLogProcessJobID = -1;
		int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(plantprocess.getPlant());
		if (settingLogDestination > -1 && settingLogDestination != 1) {
			AbsLogProcessJob absLogProcessJob = plantprocess.getAbsLogProcessJob();
			if (absLogProcessJob != null) {
				absLogProcessJobID = absLogProcessJob.getID();
			}
		}
		try {
			logProcessing = new ScheduledProcessLogFile(
					plantprocess.getProcess().getLogFileName(),
					ABSUtil.getTimestampToString(plantprocess.getLastRun()), null,
					0, absLogProcessJobID,
					settingLogDestination);
			// Starts the file with an empty line.
			logProcessing.addMessageLinePlusNewLine("");
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handle(e);
		}
	}
	
	/**
	 * Any failure reading DEBUG_LEVEL yields 0, which turns the detailed invoice lines off.
	 */
	public int getDebugLevel() throws ServerArchipelException {
		try {
			return AppServer.getInstance().getIntSettingValue(
					AppServer.getCurrentSession().getCurrentBusinessUnit()
							.getPlant(), "DEBUG_LEVEL");
		} catch (Exception e) {
			addErrorLine(e.getMessage());
			ExceptionHandlerServer.addToLogOnly(e.getMessage());
		}
		
		return 0;
	}
}
