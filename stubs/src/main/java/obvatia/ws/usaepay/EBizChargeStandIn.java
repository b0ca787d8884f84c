package obvatia.ws.usaepay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jws.WebService;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.Endpoint;

import soap.servicemodel.ebizcharge.ArrayOfPayment;
import soap.servicemodel.ebizcharge.ArrayOfSearchFilter;
import soap.servicemodel.ebizcharge.Customer;
import soap.servicemodel.ebizcharge.CustomerResponse;
import soap.servicemodel.ebizcharge.EbizWebForm;
import soap.servicemodel.ebizcharge.IeBizService;
import soap.servicemodel.ebizcharge.SecurityToken;

/**
 * Stand-in for the eBizCharge (USAePay) payment service (SOAP), an outside service. It answers at
 * http://localhost:port/ebiz, the address that the EBIZCHARGEURL setting names, in the messages of
 * the port that eBizService.wsdl describes: it keeps the customers added to it (a second customer
 * of the same id gets error code 2) and hands out the address of a payment form per form asked.
 * Nothing is paid here: no payment is ever received through a form, so a search of the received
 * payments finds none.
 *
 * <pre>
 *   java obvatia.ws.usaepay.EBizChargeStandIn [port]     (default 8095)
 * </pre>
 */
public class EBizChargeStandIn {

	public static final int DEFAULT_PORT = 8095;

	/** The service's error code of a customer that exists already. */
	public static final int ERROR_CUSTOMER_EXISTS = 2;

	private final Map<String, Customer> customers = new ConcurrentHashMap<String, Customer>();
	private final List<EbizWebForm> webForms = Collections.synchronizedList(new ArrayList<EbizWebForm>());
	private Endpoint endpoint;
	private String address;

	/**
	 * Starts answering on the port.
	 * @return the service's address, for the EBIZCHARGEURL setting
	 */
	public String start(int port) {
		address = "http://localhost:" + port + "/ebiz";
		endpoint = Endpoint.publish(address, new Port(this));
		return address;
	}

	public void stop() {
		if (endpoint != null) {
			endpoint.stop();
			endpoint = null;
		}
	}

	/**
	 * @return the payment forms asked, oldest first
	 */
	public List<EbizWebForm> getWebForms() {
		return new ArrayList<EbizWebForm>(webForms);
	}

	/**
	 * @return the payments received through the customer's forms that the filters select: none
	 */
	protected ArrayOfPayment findReceivedPayments(String customerId, XMLGregorianCalendar from, XMLGregorianCalendar to,
			ArrayOfSearchFilter filters) {
		return new ArrayOfPayment();
	}

	/**
	 * The service's port, which passes each call to the stand-in.
	 */
	@WebService(serviceName = "eBizService", portName = "eBizService", targetNamespace = "http://eBizCharge.ServiceModel.SOAP",
			endpointInterface = "soap.servicemodel.ebizcharge.IeBizService")
	public static class Port implements IeBizService {

		private final EBizChargeStandIn standIn;

		public Port(EBizChargeStandIn standIn) {
			this.standIn = standIn;
		}

		@Override
		public CustomerResponse addCustomer(SecurityToken securityToken, Customer customer) {
			CustomerResponse response = new CustomerResponse();
			Customer added = new Customer();
			added.setCustomerId(customer.getCustomerId());
			added.setCompanyName(customer.getCompanyName());
			added.setEmail(customer.getEmail());
			added.setCustomerInternalId("EBZ-" + customer.getCustomerId());
			if (standIn.customers.putIfAbsent(customer.getCustomerId(), added) != null) {
				response.setError("Customer " + customer.getCustomerId() + " exists already");
				response.setErrorCode(ERROR_CUSTOMER_EXISTS);
			} else {
				response.setCustomerInternalId(added.getCustomerInternalId());
			}
			System.out.println("eBizCharge add customer " + customer.getCustomerId() + ": " + response.getErrorCode());
			return response;
		}

		@Override
		public Customer getCustomer(SecurityToken securityToken, String customerId, String customerInternalId) {
			return standIn.customers.get(customerId);
		}

		@Override
		public String getEbizWebFormURL(SecurityToken securityToken, EbizWebForm ePaymentForm) {
			standIn.webForms.add(ePaymentForm);
			return standIn.address + "/form/" + ePaymentForm.getTransactionLookupKey();
		}

		@Override
		public ArrayOfPayment searchEbizWebFormReceivedPayments(SecurityToken securityToken, String customerId,
				XMLGregorianCalendar fromPaymentRequestDateTime, XMLGregorianCalendar toPaymentRequestDateTime,
				ArrayOfSearchFilter filters, int start, int limit, String sort) {
			return standIn.findReceivedPayments(customerId, fromPaymentRequestDateTime, toPaymentRequestDateTime, filters);
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		System.out.println("eBizCharge stand-in at " + new EBizChargeStandIn().start(port));
	}
}
