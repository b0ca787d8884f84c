package obvatia.ws.usaepay.web.domain;

import obvatia.bl.PersistentObject;
import obvatia.util.ABSUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Date;
import java.time.LocalDate;

/**
 * A payment record. datePaid is transient and is written by hand in writeObject and readObject.
 */
public class PaymentDto extends PersistentObject {

	private long merchantId;
	private long currency;
	private String refNum;
	private String last4;
	private String paymentMethod;
	private transient Date datePaid;
	private double paidAmount;
	private long invoiceNumber;
	private String multipleInvoices;
	private String transRefNumber;
	
	public PaymentDto() {
		this(-1);
	}

	public PaymentDto(long id) {
		super(id);
		fillDefaultValues();
	}


	/**
	 * Resets only the fields listed here. invoiceNumber, multipleInvoices and transRefNumber keep
	 * their current values, which are 0 and null on a new object.
	 */
	public void fillDefaultValues() {
		// -1 is the starting value for both merchantId and currency.
		merchantId = -1;
		currency = -1;
		refNum = "";
		last4 = "";
		paymentMethod = "";
		// Today's date, taken in the JVM's default time zone.
		datePaid = Date.valueOf(LocalDate.now());
		paidAmount = 0;
	}

	/**
	 * @return the merchantId
	 */
	public long getMerchantId() {
		return merchantId;
	}

	/**
	 * @param merchantId the merchantId to set
	 */
	public void setMerchantId(long merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * @return the currency
	 */
	public long getCurrency() {
		return currency;
	}

	/**
	 * @param currency the currency to set
	 */
	public void setCurrency(long currency) {
		this.currency = currency;
	}

	/**
	 * @return the refNum
	 */
	public String getRefNum() {
		return refNum;
	}

	/**
	 * @param refNum the refNum to set
	 */
	public void setRefNum(String refNum) {
		this.refNum = refNum;
	}

	/**
	 * @return the last4
	 */
	public String getLast4() {
		return last4;
	}

	/**
	 * @param last4 the last4 to set
	 */
	public void setLast4(String last4) {
		this.last4 = last4;
	}

	/**
	 * @return the paymentMethod
	 */
	public String getPaymentMethod() {
		return paymentMethod;
	}

	/**
	 * @param paymentMethod the paymentMethod to set
	 */
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	/**
	 * @return the datePaid
	 */
	public Date getDatePaid() {
		return datePaid;
	}

	/**
	 * @param datePaid the datePaid to set
	 */
	public void setDatePaid(Date datePaid) {
		this.datePaid = datePaid;
	}

	/**
	 * @return the paidAmount
	 */
	public double getPaidAmount() {
		return paidAmount;
	}

	/**
	 * @param paidAmount the paidAmount to set
	 */
	public void setPaidAmount(double paidAmount) {
		this.paidAmount = paidAmount;
	}

	/**
	 * The default fields go first, then datePaid as a long. readObject must read in exactly this
	 * order, or the stream will be misread.
	 */
	private synchronized void writeObject(ObjectOutputStream s) throws IOException {
	    s.defaultWriteObject();
	    s.writeLong(ABSUtil.fromDateToLong(datePaid));
	}

	/**
	 * Reads the long in the position where writeObject wrote it. This restores the transient date
	 * after the default fields.
	 */
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
	    s.defaultReadObject();
	    datePaid = ABSUtil.fromLongToDate(s.readLong());
	}

	/**
	 * @return the invoiceNumber
	 */
	public long getInvoiceNumber() {
		return invoiceNumber;
	}

	/**
	 * @param invoiceNumber the invoiceNumber to set
	 */
	public void setInvoiceNumber(long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	/**
	 * @return the multipleInvoices
	 */
	public String getMultipleInvoices() {
		return multipleInvoices;
	}

	/**
	 * @param multipleInvoices the multipleInvoices to set
	 */
	public void setMultipleInvoices(String multipleInvoices) {
		this.multipleInvoices = multipleInvoices;
	}

	public String getTransRefNumber() {
		return transRefNumber;
	}

	public void setTransRefNumber(String transRefNum) {
		this.transRefNumber = transRefNum;
	}
	
}
