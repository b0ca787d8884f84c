package obvatia.bl.billing;

/**
 * How an accepted payment is booked: the amount, the origin and payment type of its AR
 * transaction, the payment type of its remit batch, the origin of its cash application, and the
 * payment reference and remit identification of the AR transaction.
 */
public class PaymentProcessingDTO {

	private double amount;
	private int arTransactionOrigin;
	private int arTransactionPaymentType;
	private byte cashApplicationOrigin;
	private int remitBatchPaymentType;
	private String paymentReference;
	private String remitIdentification;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getArTransactionOrigin() {
		return arTransactionOrigin;
	}

	public void setArTransactionOrigin(int arTransactionOrigin) {
		this.arTransactionOrigin = arTransactionOrigin;
	}

	public int getArTransactionPaymentType() {
		return arTransactionPaymentType;
	}

	public void setArTransactionPaymentType(int arTransactionPaymentType) {
		this.arTransactionPaymentType = arTransactionPaymentType;
	}

	public byte getCashApplicationOrigin() {
		return cashApplicationOrigin;
	}

	public void setCashApplicationOrigin(byte cashApplicationOrigin) {
		this.cashApplicationOrigin = cashApplicationOrigin;
	}

	public int getRemitBatchPaymentType() {
		return remitBatchPaymentType;
	}

	public void setRemitBatchPaymentType(int remitBatchPaymentType) {
		this.remitBatchPaymentType = remitBatchPaymentType;
	}

	public String getPaymentReference() {
		return paymentReference;
	}

	public void setPaymentReference(String paymentReference) {
		this.paymentReference = paymentReference;
	}

	public String getRemitIdentification() {
		return remitIdentification;
	}

	public void setRemitIdentification(String remitIdentification) {
		this.remitIdentification = remitIdentification;
	}
}
