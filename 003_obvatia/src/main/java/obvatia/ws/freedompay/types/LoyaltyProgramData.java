/*
 * Holds loyalty program values as plain strings through JAXB field access. Each field maps to a
 * child element named after it, in no fixed order.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LoyaltyProgramData", propOrder = {})
public class LoyaltyProgramData {

	protected String name;
	// spent, earned and balance are Strings, so no arithmetic or numeric check happens here. Any
	// conversion is left to the caller.
	protected String spent;
	protected String earned;
	protected String balance;
	protected String receipt;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getSpent() {
		return spent;
	}

	public void setSpent(String value) {
		this.spent = value;
	}

	public String getEarned() {
		return earned;
	}

	public void setEarned(String value) {
		this.earned = value;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String value) {
		this.balance = value;
	}

	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String value) {
		this.receipt = value;
	}

}
