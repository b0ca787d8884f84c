/*
 * Sends a payment authorization to the CardConnect REST gateway and turns the reply into a
 * WSResponseInfo. The constructor decrypts the stored username and password once and builds
 * Basic-auth JSON headers that every request reuses. authentication() builds the request from the
 * transaction data and posts it to the configured base URL plus "/auth". It then maps the
 * gateway's status letter or the HTTP outcome to a pair of numeric codes.
 */
package obvatia.ws.cardconnect.clientrestws;

import obvatia.bl.plant.PlantPaymentCredentials;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCripto;
import obvatia.ws.cardconnect.clientrestws.dto.CreditCardTransactionsInfo;
import obvatia.ws.cardconnect.clientrestws.dto.WSResponseInfo;
import obvatia.ws.cardconnect.types.CardConnectAuthorizationRequestObject;
import obvatia.ws.cardconnect.types.CardConnectAuthorizationResponseObject;

import javax.xml.bind.DatatypeConverter;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class RestClientCardConnect{
	
	private static final String CHECKING_ACCOUNT = "ECHK";	
	private static final String RECURRING_PAYMENT = "R";
	private static final String NO = "N";
	private static final String YES = "Y";
	
	private static final String APPROVAL = "A"; //approval;
	private static final String RETRY = "B"; //retry;
	
	private RestTemplate restTemplate;
	private PlantPaymentCredentials plantPaymentCredentials;
	private HttpHeaders headers;
	
	public RestClientCardConnect(PlantPaymentCredentials plantPaymentCredentials) throws ServerArchipelException {
		this.plantPaymentCredentials = plantPaymentCredentials;
		this.restTemplate = new RestTemplate();
		String credentials = getCredentials(plantPaymentCredentials);
		this.headers = new HttpHeaders();
        // getBytes() uses the platform default charset to encode the decrypted "user:password"
        // pair before Base64.
        headers.set("Authorization", "Basic " + DatatypeConverter.printBase64Binary(credentials.getBytes()));
        headers.set("Accept", "application/json");
        headers.set("Content-Type", "application/json");        
	}
	
	
	private String getCredentials(PlantPaymentCredentials plantPaymentCredentials) throws ServerArchipelException {
		String credentials = "";
		
		try {
			credentials= ABSCripto.decryptPassword(plantPaymentCredentials.getUsername())+""
					+ ":"
					+ ABSCripto.decryptPassword(plantPaymentCredentials.getPassword());
		} catch (Exception e) {
			// Decryption failures are passed to the server exception handler with a fixed message,
			// not returned to the caller.
			ExceptionHandlerServer.handle(e, "Wrong credentials!");
		}
		
		return credentials;
	}
	
	
	public WSResponseInfo authentication(CreditCardTransactionsInfo creditCardTransactionsInfo) throws Exception {
		// Built outside the try, so failures here (for example merchant ID decryption) propagate
		// to the caller instead of becoming an error response.
		CardConnectAuthorizationRequestObject requestObject = createAuthorizationRequestObject(creditCardTransactionsInfo);
		try {
			HttpEntity<CardConnectAuthorizationRequestObject> entity = new HttpEntity<CardConnectAuthorizationRequestObject>(requestObject,headers);
			ResponseEntity<CardConnectAuthorizationResponseObject> resultObject = restTemplate.postForEntity(
					plantPaymentCredentials.getUrl()+"/auth", entity, CardConnectAuthorizationResponseObject.class); 
			CardConnectAuthorizationResponseObject resultBody = resultObject.getBody();
			// RestTemplate's default error handler throws on 4xx and 5xx replies, so those end in
			// the catch below. The else branch only sees other non-200 statuses.
			if(HttpStatus.OK == resultObject.getStatusCode()) {
				if(APPROVAL.equals(resultBody.getResponseStatus())) {
					// An approval returns response status 2 and approval status 1 with the
					// retrieval reference and authorization code. Every other outcome uses
					// response status 3.
					return buildResponse(2, 1, 
							resultBody.getRetrievalReferenceNumber(), resultBody.getAuthorizationCode(), null, resultBody.getResponseCode());
				}else if(RETRY.equals(resultBody.getResponseStatus())){
					// A retry reply keeps response status 3 but sets approval status 2, so callers
					// can tell it apart from a decline (0).
					return buildResponse(3, 2, null, null, resultBody.getResponseText(), resultBody.getResponseCode());
				}else {
					//this means that authorization is declined
					return buildResponse(3, 0, null, null, resultBody.getResponseText(), resultBody.getResponseCode());
				}                       
			}else {
				// The message is the HttpStatus enum name. A null body here, or above, throws and
				// is caught below.
				return buildResponse(3, 0, null, null, resultObject.getStatusCode().name(), resultBody.getResponseCode());
			}
		} catch (Exception e) {
			// Reports any transport or parsing failure as a decline with "Exception:" plus the
			// exception message, which may print as "null".
			return buildResponse(3, 0, null, null, "Exception:"+e.getMessage(), null);
		}
	}


	private WSResponseInfo buildResponse(int responseStatus, int approvalStatus, String retRef, String authorisationCode, String respText, String respCode) {
		WSResponseInfo wsResponseInfo = new WSResponseInfo();
		wsResponseInfo.setResponseStatus(responseStatus);
		wsResponseInfo.setApprovalStatus(approvalStatus);
		wsResponseInfo.setRetref(retRef);
		wsResponseInfo.setAuthorisationCode(authorisationCode);
		wsResponseInfo.setResponseMessage(respText);
		wsResponseInfo.setRespCode(respCode);
		return wsResponseInfo;
	}


	private CardConnectAuthorizationRequestObject createAuthorizationRequestObject(CreditCardTransactionsInfo creditCardTransactionsInfo) throws Exception{
		CardConnectAuthorizationRequestObject request = new CardConnectAuthorizationRequestObject();
		request.setMerchantId(ABSCripto.decryptPassword(plantPaymentCredentials.getMerchantID()));
		request.setAccountNumber(creditCardTransactionsInfo.getAccount());
		// Payment type 12 sends a checking-account request with the routing number and no expiry
		// date. All other types send the card expiry date.
		if(creditCardTransactionsInfo.getCustomerPaymentType()==12){
			request.setAccttype(CHECKING_ACCOUNT);
			request.setBankaba(creditCardTransactionsInfo.getRoutingNumber());
		}else{
			request.setExpiryDate(creditCardTransactionsInfo.getCardExpiry());
		}
		
		// String.valueOf on the amount gives text such as "111.0" for 111.0.
		request.setAmount(String.valueOf(creditCardTransactionsInfo.getAmount()));
		request.setCurrency(creditCardTransactionsInfo.getCurrency());
		request.setCapture(YES); //Capture the payment at the same time as the authorization.
		request.setEcomind(RECURRING_PAYMENT); //Recurring transactions on a regular billing cycle.
		// The gateway is told not to return a token for the account.
		request.setTokenize(NO);
		return request;
	}

}
