package obvatia.dto.ws.freedompay;

/**
 * What the SOAP logging handler writes beside each message of a gateway call: the credit card
 * transaction the call is made for (the message ID of the log), the function, the bill-to customer
 * and the user.
 */
public class LoggingDataDTO {

	private long transactionID;
	private String function;
	private long billToCustomerNumber;
	private String username;

	public long getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(long transactionID) {
		this.transactionID = transactionID;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public long getBillToCustomerNumber() {
		return billToCustomerNumber;
	}

	public void setBillToCustomerNumber(long billToCustomerNumber) {
		this.billToCustomerNumber = billToCustomerNumber;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
