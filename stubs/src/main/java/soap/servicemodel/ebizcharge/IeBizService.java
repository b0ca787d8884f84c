package soap.servicemodel.ebizcharge;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Stand-in for the eBizCharge client library's port interface (outside code), with the
 * operations that USAEPayWebClient calls. Each call carries the merchant's security token.
 */
@WebService(name = "IeBizService", targetNamespace = EBizService.NAMESPACE)
public interface IeBizService {

	/**
	 * @return the customer's internal id, or the error (code 2: a customer of that id exists)
	 */
	@WebMethod(operationName = "AddCustomer")
	@WebResult(name = "AddCustomerResult")
	public CustomerResponse addCustomer(@WebParam(name = "securityToken") SecurityToken securityToken,
			@WebParam(name = "customer") Customer customer);

	@WebMethod(operationName = "GetCustomer")
	@WebResult(name = "GetCustomerResult")
	public Customer getCustomer(@WebParam(name = "securityToken") SecurityToken securityToken,
			@WebParam(name = "customerId") String customerId,
			@WebParam(name = "customerInternalId") String customerInternalId);

	/**
	 * @return the address of the payment form that the customer fills in
	 */
	@WebMethod(operationName = "GetEbizWebFormURL")
	@WebResult(name = "GetEbizWebFormURLResult")
	public String getEbizWebFormURL(@WebParam(name = "securityToken") SecurityToken securityToken,
			@WebParam(name = "ePaymentForm") EbizWebForm ePaymentForm);

	/**
	 * @return the payments that the customer made through payment forms in the period, as the
	 *         filters select them
	 */
	@WebMethod(operationName = "SearchEbizWebFormReceivedPayments")
	@WebResult(name = "SearchEbizWebFormReceivedPaymentsResult")
	public ArrayOfPayment searchEbizWebFormReceivedPayments(@WebParam(name = "securityToken") SecurityToken securityToken,
			@WebParam(name = "customerId") String customerId,
			@WebParam(name = "fromPaymentRequestDateTime") XMLGregorianCalendar fromPaymentRequestDateTime,
			@WebParam(name = "toPaymentRequestDateTime") XMLGregorianCalendar toPaymentRequestDateTime,
			@WebParam(name = "filters") ArrayOfSearchFilter filters, @WebParam(name = "start") int start,
			@WebParam(name = "limit") int limit, @WebParam(name = "sort") String sort);
}
