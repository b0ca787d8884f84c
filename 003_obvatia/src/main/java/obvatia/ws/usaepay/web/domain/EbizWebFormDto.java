/*
 * Plain mutable holder for one payment-form request: every field has a getter and a setter that
 * return or store it unchanged, with no checks, defaults or derived values. Primitive fields read
 * 0 or false until set and object fields read null, so a form filled only in part still gives a
 * value from every getter.
 */
package obvatia.ws.usaepay.web.domain;

import java.util.Date;

/**
 * A payment form to ask of eBizCharge for a customer's invoice: where the form is e-mailed, the
 * customer and invoice, the dates and amounts, the pages the customer is sent to after paying,
 * what the form offers, and the key (transaction lookup key) by which its payment is found again.
 */
public class EbizWebFormDto {

	private String emailAddress;
	/**
	 * Independent of emailAddress: nothing here ties the flag to whether an address is set.
	 */
	private boolean sendEmailToCustomer;
	private long customerId;
	private String custFullName;
	/**
	 * Kept as text with no numeric check, whereas PaymentAdapter parses a received payment's
	 * invoice number with Long.parseLong and turns a non-numeric one into
	 * CreditCardTransactionUSAEPayWebProcessException.
	 */
	private String invoiceNumber;
	private String poNum;
	/**
	 * Both dates are stored and returned as the same Date objects, not copies, so a caller that
	 * changes a Date after setDate or getDate also changes this form.
	 */
	private Date date;
	private Date dueDate;
	/**
	 * The three amounts are stored separately; nothing here derives amountDue or taxAmount from
	 * totalAmount or checks that they agree.
	 */
	private double totalAmount;
	private double amountDue;
	private double taxAmount;
	private String description;
	/**
	 * The three result pages are plain strings; none is parsed or checked as a URL here.
	 */
	private String approvedURL;
	private String declinedURL;
	private String errorURL;
	/**
	 * A long rather than a boolean; the setter keeps whatever number it is given.
	 */
	private long displayDefaultResultPage;
	private boolean savePaymentMethod;
	private boolean showSavedPaymentMethods;
	private String countryCode;
	private String currencyCode;
	private String processingCommand;
	private String softwareId;
	/**
	 * Primitive, so a key that was never set reads 0 rather than null.
	 */
	private long transactionLookupKey;
	private String clerk;

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public boolean isSendEmailToCustomer() {
		return sendEmailToCustomer;
	}

	public void setSendEmailToCustomer(boolean sendEmailToCustomer) {
		this.sendEmailToCustomer = sendEmailToCustomer;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public String getCustFullName() {
		return custFullName;
	}

	public void setCustFullName(String custFullName) {
		this.custFullName = custFullName;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getPoNum() {
		return poNum;
	}

	public void setPoNum(String poNum) {
		this.poNum = poNum;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getAmountDue() {
		return amountDue;
	}

	public void setAmountDue(double amountDue) {
		this.amountDue = amountDue;
	}

	public double getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getApprovedURL() {
		return approvedURL;
	}

	public void setApprovedURL(String approvedURL) {
		this.approvedURL = approvedURL;
	}

	public String getDeclinedURL() {
		return declinedURL;
	}

	public void setDeclinedURL(String declinedURL) {
		this.declinedURL = declinedURL;
	}

	public String getErrorURL() {
		return errorURL;
	}

	public void setErrorURL(String errorURL) {
		this.errorURL = errorURL;
	}

	public long getDisplayDefaultResultPage() {
		return displayDefaultResultPage;
	}

	public void setDisplayDefaultResultPage(long displayDefaultResultPage) {
		this.displayDefaultResultPage = displayDefaultResultPage;
	}

	public boolean isSavePaymentMethod() {
		return savePaymentMethod;
	}

	public void setSavePaymentMethod(boolean savePaymentMethod) {
		this.savePaymentMethod = savePaymentMethod;
	}

	public boolean isShowSavedPaymentMethods() {
		return showSavedPaymentMethods;
	}

	public void setShowSavedPaymentMethods(boolean showSavedPaymentMethods) {
		this.showSavedPaymentMethods = showSavedPaymentMethods;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getProcessingCommand() {
		return processingCommand;
	}

	public void setProcessingCommand(String processingCommand) {
		this.processingCommand = processingCommand;
	}

	public String getSoftwareId() {
		return softwareId;
	}

	public void setSoftwareId(String softwareId) {
		this.softwareId = softwareId;
	}

	public long getTransactionLookupKey() {
		return transactionLookupKey;
	}

	public void setTransactionLookupKey(long transactionLookupKey) {
		this.transactionLookupKey = transactionLookupKey;
	}

	public String getClerk() {
		return clerk;
	}

	public void setClerk(String clerk) {
		this.clerk = clerk;
	}
}
