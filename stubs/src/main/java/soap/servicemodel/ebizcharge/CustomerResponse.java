package soap.servicemodel.ebizcharge;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Stand-in for the eBizCharge client library's type (outside code): the answer to adding a
 * customer, its internal id or an error with its code.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerResponse", propOrder = { "customerInternalId", "error", "errorCode" })
public class CustomerResponse {

	protected String customerInternalId;
	protected String error;
	protected int errorCode;

	public String getCustomerInternalId() {
		return customerInternalId;
	}

	public void setCustomerInternalId(String customerInternalId) {
		this.customerInternalId = customerInternalId;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
