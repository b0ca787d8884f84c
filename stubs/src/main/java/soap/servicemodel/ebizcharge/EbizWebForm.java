/*
 * Holds the fields of one payment-form request as a plain bean: with field access, JAXB reads and
 * writes the fields directly in the order that propOrder lists, and each setter stores its value
 * unchanged. The boolean and int fields stay false and 0 when never set, the others null;
 * EBizChargeStandIn keeps each form it receives and builds the form's address from its transaction
 * lookup key.
 */
package soap.servicemodel.ebizcharge;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Stand-in for the eBizCharge client library's type (outside code): the payment form asked for
 * a customer's invoice, with its amounts, where the customer is sent after paying, and the key by
 * which the form's payment is looked up later.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EbizWebForm", propOrder = {
		"emailAddress", "sendEmailToCustomer", "customerId", "custFullName", "invoiceNumber", "poNum",
		"date", "dueDate", "totalAmount", "amountDue", "taxAmount", "description", "approvedURL",
		"declinedURL", "errorURL", "displayDefaultResultPage", "savePaymentMethod",
		"showSavedPaymentMethods", "countryCode", "currencyCode", "processingCommand", "softwareId",
		"transactionLookupKey", "clerk", "payByType"
})
public class EbizWebForm {

	protected String emailAddress;
	protected boolean sendEmailToCustomer;
	protected String customerId;
	protected String custFullName;
	protected String invoiceNumber;
	protected String poNum;
	protected XMLGregorianCalendar date;
	protected XMLGregorianCalendar dueDate;
	protected BigDecimal totalAmount;
	protected BigDecimal amountDue;
	protected BigDecimal taxAmount;
	protected String description;
	protected String approvedURL;
	protected String declinedURL;
	protected String errorURL;
	protected int displayDefaultResultPage;
	protected boolean savePaymentMethod;
	protected boolean showSavedPaymentMethods;
	protected String countryCode;
	protected String currencyCode;
	protected String processingCommand;
	protected String softwareId;
	protected String transactionLookupKey;
	protected String clerk;
	protected String payByType;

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

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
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

	public XMLGregorianCalendar getDate() {
		return date;
	}

	public void setDate(XMLGregorianCalendar date) {
		this.date = date;
	}

	public XMLGregorianCalendar getDueDate() {
		return dueDate;
	}

	public void setDueDate(XMLGregorianCalendar dueDate) {
		this.dueDate = dueDate;
	}

	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	public BigDecimal getAmountDue() {
		return amountDue;
	}

	public void setAmountDue(BigDecimal amountDue) {
		this.amountDue = amountDue;
	}

	public BigDecimal getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(BigDecimal taxAmount) {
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

	public int getDisplayDefaultResultPage() {
		return displayDefaultResultPage;
	}

	public void setDisplayDefaultResultPage(int displayDefaultResultPage) {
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

	public String getTransactionLookupKey() {
		return transactionLookupKey;
	}

	public void setTransactionLookupKey(String transactionLookupKey) {
		this.transactionLookupKey = transactionLookupKey;
	}

	public String getClerk() {
		return clerk;
	}

	public void setClerk(String clerk) {
		this.clerk = clerk;
	}

	public String getPayByType() {
		return payByType;
	}

	public void setPayByType(String payByType) {
		this.payByType = payByType;
	}
}
