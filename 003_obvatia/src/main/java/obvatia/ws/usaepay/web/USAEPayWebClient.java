/*
 * Wraps a SOAP customer and payment service. The constructor builds the port from a WSDL found on
 * the system class path, points it at a configured endpoint, and fills one security token from
 * decrypted plant credentials; every later call sends that token. addCustomer registers a customer
 * and returns the service's internal id. If the service reports that the customer already exists,
 * it looks up that id by customer number instead. getEbizWebFormURL asks for a form link, and
 * searchEbizWebFormReceivedPayments lists the payments received for one lookup key. Errors from
 * the service calls leave each method as CreditCardTransactionUSAEPayWebProcessException.
 */
package obvatia.ws.usaepay.web;

import obvatia.bl.customer.Customer;
import obvatia.bl.plant.PlantCreditCardEBC;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.CreditCardTransactionUSAEPayWebProcessException;
import obvatia.util.ABSCripto;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.ws.usaepay.web.adapter.CustomerAdapter;
import obvatia.ws.usaepay.web.adapter.EbizWebFormAdapter;
import obvatia.ws.usaepay.web.adapter.PaymentAdapter;
import obvatia.ws.usaepay.web.domain.EbizWebFormDto;
import obvatia.ws.usaepay.web.domain.PaymentDto;

import java.net.URL;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.xml.ws.BindingProvider;

import soap.servicemodel.ebizcharge.ArrayOfPayment;
import soap.servicemodel.ebizcharge.ArrayOfSearchFilter;
import soap.servicemodel.ebizcharge.CustomerResponse;
import soap.servicemodel.ebizcharge.EBizService;
import soap.servicemodel.ebizcharge.EbizWebForm;
import soap.servicemodel.ebizcharge.IeBizService;
import soap.servicemodel.ebizcharge.Payment;
import soap.servicemodel.ebizcharge.SearchFilter;
import soap.servicemodel.ebizcharge.SecurityToken;

public class USAEPayWebClient {
	
	/**
	 * When addCustomer gets this error code, it fetches the existing customer instead of failing.
	 */
	public static final int ERROR_CODE_CUSTOMER_EXISTS=2;
	
	private IeBizService eBizService = null;
	/**
	 * Set once in the constructor and passed to every service call.
	 */
	private SecurityToken securityToken = null;
	private ABSResourceBundle res = null;

	public USAEPayWebClient(PlantCreditCardEBC plantCreditCardEBC) throws Exception {
		// If eBizService.wsdl is not on the system class path, getSystemResource returns null and
		// toURI throws NullPointerException, which leaves the constructor.
		String wsdlLocation = String.valueOf(ClassLoader.getSystemResource("eBizService.wsdl").toURI());
        EBizService service = new EBizService(new URL(wsdlLocation));
		eBizService = service.getEBizService();
		// The port is reached at the address that the EBIZCHARGEURL setting names.
		((BindingProvider) eBizService).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY,
				AppServer.getStringSettingValue("EBIZCHARGEURL"));
		this.securityToken = new SecurityToken();
		// environment 1 uses the production credentials, anything else the test ones
		if (plantCreditCardEBC.getEnvironment()==1) {
			this.securityToken.setSecurityId(ABSCripto.decryptPassword(plantCreditCardEBC.getSecurityID()));
			this.securityToken.setUserId(ABSCripto.decryptPassword(plantCreditCardEBC.getUserID()));
			this.securityToken.setPassword(ABSCripto.decryptPassword(plantCreditCardEBC.getPassword()));
		} else {
			this.securityToken.setSecurityId(ABSCripto.decryptPassword(plantCreditCardEBC.getTestSecurityID()));
			this.securityToken.setUserId(ABSCripto.decryptPassword(plantCreditCardEBC.getTestUserID()));
			this.securityToken.setPassword(ABSCripto.decryptPassword(plantCreditCardEBC.getTestPassword()));
		}
		// Supplies the exception messages that the methods below use.
		res = ABSResourceBundle.getBundle("CreditCardTransaction_Res");
	}
	

	public String addCustomer(Customer customer) throws CreditCardTransactionUSAEPayWebProcessException {
		CustomerAdapter customerAdapter = new CustomerAdapter();
		String customerInternalId = null;
		soap.servicemodel.ebizcharge.Customer webCustomer = customerAdapter.convert(customer);
		try { 
			CustomerResponse response = eBizService.addCustomer(this.securityToken, webCustomer);
			// A null or empty error string counts as success; the error code is only checked when
			// the error string has text.
			if (response.getError()==null || response.getError().isEmpty()) {
				customerInternalId = response.getCustomerInternalId();
			} else if (response.getErrorCode()==ERROR_CODE_CUSTOMER_EXISTS){
				// The customer number, sent as text, is the key used to fetch the record that
				// already exists.
				soap.servicemodel.ebizcharge.Customer ebizCustomer = eBizService.getCustomer(this.securityToken, String.valueOf(customer.getNumber()), null);
				customerInternalId = ebizCustomer.getCustomerInternalId();
			} else {
				// The detail joins code and text; for example, code 5 with error "Bad data" gives
				// "5 / Bad data".
				throw new CreditCardTransactionUSAEPayWebProcessException(res.getString("msgExceptionOccurredWhileTryingToAddCustomer"), response.getErrorCode() + " / " + response.getError());
			}
		} catch (CreditCardTransactionUSAEPayWebProcessException exc) {
			// Rethrown unchanged so that the general catch below does not rewrap it and lose the
			// resource message.
			throw exc;
		} catch (Exception exc) {
			// Any other exception is rewrapped with only its message.
			throw new CreditCardTransactionUSAEPayWebProcessException(exc.getMessage());
		}
		return customerInternalId;
	}

	public String getEbizWebFormURL(EbizWebFormDto ebizWebFormDto) throws CreditCardTransactionUSAEPayWebProcessException {
		EbizWebFormAdapter ebizWebFormAdapter = new EbizWebFormAdapter();
		// The conversion runs outside the try, so an exception from the adapter reaches the caller
		// unwrapped.
		EbizWebForm ebizWebForm = ebizWebFormAdapter.convert(ebizWebFormDto);
		try {
			return  eBizService.getEbizWebFormURL(this.securityToken, ebizWebForm);
		} catch (Exception exc) {
			throw new CreditCardTransactionUSAEPayWebProcessException(res.getString("msgExceptionOccurredWhileTryingToGetEbizWebFormURL"), exc.getMessage());
		}
	}

	public List<PaymentDto> searchEbizWebFormReceivedPayments(long customerNumber,   Timestamp fromPaymentRequestDateTime, long transactionLookupKey) throws CreditCardTransactionUSAEPayWebProcessException {
		List<PaymentDto> paymentList=new ArrayList<PaymentDto>();
	    
		try {
            ArrayOfSearchFilter searchFilters = new ArrayOfSearchFilter();
            
            SearchFilter searchFilter= new SearchFilter();
            // A single filter keeps only payments whose TransactionLookupKey equals the given key;
            // for example, key 42 is sent as the value "42".
            searchFilter.setFieldName("TransactionLookupKey");
            searchFilter.setComparisonOperator("eq");
            searchFilter.setFieldValue(String.valueOf(transactionLookupKey));
            searchFilters.getSearchFilter().add(searchFilter);
            
            // The search window runs from the given timestamp up to the current local time, taken
            // when this line runs.
            ArrayOfPayment payments = eBizService.searchEbizWebFormReceivedPayments(this.securityToken, String.valueOf(customerNumber), ABSUtil.fromTimestampToXMLGregorianCalendar(fromPaymentRequestDateTime), ABSUtil.fromTimestampToXMLGregorianCalendar(Timestamp.valueOf(LocalDateTime.now())), searchFilters, 0, 1000, null);
            
            
            PaymentAdapter paymentAdapter = new PaymentAdapter();
            // If the reply is null, the resulting NullPointerException is caught and wrapped
            // below.
            for (Payment payment : payments.getPayment()) {
				paymentList.add(paymentAdapter.convert(payment));
			}
            
        } catch (Exception exc) {
        	// Unlike getEbizWebFormURL, this joins the cause's message directly onto the resource
        	// text as a single message argument.
        	throw new CreditCardTransactionUSAEPayWebProcessException(res.getString("msgExceptionOccurredWhileTryingToSearchEbizWebFormReceivedPayments") + exc.getMessage());
        }	    
		// Returns an empty list when the search finds no payments.
		return paymentList;
	}
}
