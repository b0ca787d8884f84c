package obvatia.ws.usaepay.web.adapter;

import obvatia.bl.customer.Customer;
import obvatia.exceptions.CreditCardTransactionUSAEPayWebProcessException;

/**
 * Maps a customer onto the web service's customer: the customer number is the merchant's
 * customer id, the name the company name.
 */
public class CustomerAdapter implements IUsaEPayWebAdapter<Customer, soap.servicemodel.ebizcharge.Customer> {

	@Override
	public soap.servicemodel.ebizcharge.Customer convert(Customer customer) throws CreditCardTransactionUSAEPayWebProcessException {
		soap.servicemodel.ebizcharge.Customer webCustomer = new soap.servicemodel.ebizcharge.Customer();
		webCustomer.setCustomerId(String.valueOf(customer.getNumber()));
		webCustomer.setCompanyName(customer.getName());
		return webCustomer;
	}
}
