package soap.servicemodel.ebizcharge;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Stand-in for the eBizCharge client library's type (outside code): a list of payments.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfPayment", propOrder = { "payment" })
public class ArrayOfPayment {

	@XmlElement(name = "Payment")
	protected List<Payment> payment;

	/**
	 * @return the live list of the payments
	 */
	public List<Payment> getPayment() {
		if (payment == null) {
			payment = new ArrayList<Payment>();
		}
		return payment;
	}
}
