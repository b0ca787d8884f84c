/*
 * Stands in for eBizCharge in tests and can be switched to report one received payment.
 * findReceivedPayments takes the parent's result and, while paid is true, adds a payment of 120.00
 * for invoice 91701 and the asked customer. That payment's lookup key is the value of the first
 * search filter.
 */
package obvatia.ws.usaepay;

import java.math.BigDecimal;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import soap.servicemodel.ebizcharge.ArrayOfPayment;
import soap.servicemodel.ebizcharge.ArrayOfSearchFilter;
import soap.servicemodel.ebizcharge.Payment;

/**
 * Test code: the eBizCharge stand-in, which a test may set to have received a payment of 120.00
 * through the payment form whose key the search filters name.
 */
public class SwitchableEBizChargeStandIn extends EBizChargeStandIn {

	/**
	 * Volatile, so a value one thread sets is seen by any other thread that reads it next.
	 */
	public volatile boolean paid;

	@Override
	protected ArrayOfPayment findReceivedPayments(String customerId, XMLGregorianCalendar from, XMLGregorianCalendar to,
			ArrayOfSearchFilter filters) {
		ArrayOfPayment payments = super.findReceivedPayments(customerId, from, to, filters);
		if (paid) {
			try {
				Payment payment = new Payment();
				payment.setCustomerId(customerId);
				payment.setRefNum("REF1");
				payment.setLast4("1111");
				payment.setPaymentMethod("VISA");
				// DatatypeFactory.newInstance throws a checked exception, which is why this block
				// is in the try.
				payment.setDatePaid(DatatypeFactory.newInstance().newXMLGregorianCalendar("2025-03-04T10:00:00"));
				payment.setPaidAmount(new BigDecimal("120.00"));
				payment.setInvoiceNumber("91701");
				// Needs at least one search filter: with an empty list, get(0) throws, and the
				// catch turns that into an IllegalStateException.
				payment.setTransactionLookupKey(filters.getSearchFilter().get(0).getFieldValue());
				payments.getPayment().add(payment);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return payments;
	}
}
