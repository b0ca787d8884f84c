/*
 * Runs one authorization against the gateway named by the CARDCONNECTURL system property, using
 * encrypted credential strings and a sample card transaction of 111.0 USD. The response returned
 * by authentication is not used, and any exception is printed to standard error.
 */
package obvatia.ws.cardconnect.clientrestws;

import obvatia.bl.plant.PlantPaymentCredentials;
import obvatia.ws.cardconnect.clientrestws.dto.CreditCardTransactionsInfo;

import java.util.Arrays;

public class TestACHRestWS {
	public static void main(String[] args) {
		try {
			
			PlantPaymentCredentials ppc = new PlantPaymentCredentials();
			// The gateway's address comes from the CARDCONNECTURL system property: a run reaches the
			// host it names, e.g. the stand-in obvatia.ws.cardconnect.CardConnectStandIn.
			ppc.setUrl(System.getProperty("CARDCONNECTURL"));
			// The credential fields hold encrypted text; RestClientCardConnect decrypts them
			// before use.
			ppc.setMerchantID("/n/2P8aIzLjS2lhFgkRSFw==");
			ppc.setUsername("eZpI/yIisWU=");
			ppc.setPassword("cC6JdGFiO8BS2gEG/J1yDt==");
			// The constructor decrypts the username and password here, so a bad credential string
			// is reported before any request is sent.
			RestClientCardConnect restTest= new RestClientCardConnect(ppc);
			CreditCardTransactionsInfo creditCardTransactionsInfo = new CreditCardTransactionsInfo();
			
			creditCardTransactionsInfo.setAccount("1234123412341234");
			creditCardTransactionsInfo.setAmount(111.0);
			creditCardTransactionsInfo.setCurrency("USD");
			creditCardTransactionsInfo.setCreditCardTransactionIds(Arrays.asList(12345L));
			
			// Only the HTTP call's own failures come back as an error response; exceptions from
			// building the request reach the catch below.
			restTest.authentication(creditCardTransactionsInfo);
			
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
