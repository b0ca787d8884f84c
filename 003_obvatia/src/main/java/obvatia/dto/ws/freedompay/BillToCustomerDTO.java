package obvatia.dto.ws.freedompay;

import java.io.Serializable;

/**
 * The bill-to customer of a card check: who the card belongs to, as the gateway request names it,
 * and the business unit in which the check's credit card transaction is recorded.
 */
public class BillToCustomerDTO implements Serializable {

	public final static long serialVersionUID = 1L;

	private long customerID;
	private long customerNumber;
	private String customerZipCode;
	private long customerDefaultBUID;

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCustomerZipCode() {
		return customerZipCode;
	}

	public void setCustomerZipCode(String customerZipCode) {
		this.customerZipCode = customerZipCode;
	}

	public long getCustomerDefaultBUID() {
		return customerDefaultBUID;
	}

	public void setCustomerDefaultBUID(long customerDefaultBUID) {
		this.customerDefaultBUID = customerDefaultBUID;
	}
}
