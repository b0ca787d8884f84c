package soap.servicemodel.ebizcharge;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Stand-in for the eBizCharge client library's type (outside code): a payment received through
 * a payment form: its reference, the card's last four digits and payment method, when and how
 * much was paid, for which invoice, and the key of the form.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Payment", propOrder = { "customerId", "refNum", "last4", "paymentMethod", "datePaid", "paidAmount", "invoiceNumber", "transactionLookupKey" })
public class Payment {

	protected String customerId;
	protected String refNum;
	protected String last4;
	protected String paymentMethod;
	protected XMLGregorianCalendar datePaid;
	protected BigDecimal paidAmount;
	protected String invoiceNumber;
	protected String transactionLookupKey;

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getRefNum() {
		return refNum;
	}

	public void setRefNum(String refNum) {
		this.refNum = refNum;
	}

	public String getLast4() {
		return last4;
	}

	public void setLast4(String last4) {
		this.last4 = last4;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public XMLGregorianCalendar getDatePaid() {
		return datePaid;
	}

	public void setDatePaid(XMLGregorianCalendar datePaid) {
		this.datePaid = datePaid;
	}

	public BigDecimal getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(BigDecimal paidAmount) {
		this.paidAmount = paidAmount;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getTransactionLookupKey() {
		return transactionLookupKey;
	}

	public void setTransactionLookupKey(String transactionLookupKey) {
		this.transactionLookupKey = transactionLookupKey;
	}
}
