/*
 * Looks up Vertex tax areas for a postal address through the LookupTaxAreasWS90 SOAP service. The
 * endpoint URL and trusted id are read from AppServer settings on each call. The address and
 * country are right-trimmed into a VertexEnvelope request and sent to the service, and its list of
 * TaxAreaResultType is returned. At debug level 6 or higher, a SOAPLoggingHandler is added to the
 * port first, so both the request and the response are logged. Failures are rethrown as
 * WebAccessibilityException or ServerArchipelException.
 */
package obvatia.ws.vertex;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Country;
import obvatia.bl.session.AppServer;
import obvatia.dto.ws.freedompay.LoggingDataDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebAccessibilityException;
import obvatia.util.ABSUtil;
import obvatia.ws.util.SOAPLoggingHandler;

import com.vertexinc.oseries.services.lookuptaxareas90.LookupTaxAreasWS90;
import com.vertexinc.oseries.services.lookuptaxareas90.LookupTaxAreasWSService90;
import com.vertexinc.oseries.services.types90.LoginType;
import com.vertexinc.oseries.services.types90.ObjectFactory;
import com.vertexinc.oseries.services.types90.PostalAddressType;
import com.vertexinc.oseries.services.types90.TaxAreaLookupType;
import com.vertexinc.oseries.services.types90.TaxAreaRequestType;
import com.vertexinc.oseries.services.types90.TaxAreaResponseType;
import com.vertexinc.oseries.services.types90.TaxAreaResultType;
import com.vertexinc.oseries.services.types90.VertexEnvelope;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.Handler;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class VertexTaxAreaService implements MethodObject {

	/**
	 * The response list is returned as the service gives it, with no filtering. Although the
	 * method declares MalformedURLException, a bad URL is caught below and rethrown as
	 * ServerArchipelException.
	 */
	public List<TaxAreaResultType> getTaxAreaResult(Address address, Country country, LoggingDataDTO loggingDataDTO) 
			throws MalformedURLException, ServerArchipelException {
		try {
			String url = AppServer.getStringSettingValue("VERTEXADDCLEANINGURL");
			String trustedID = AppServer.getStringSettingValue("VERTEXADDCLEANINGSECURITY");
			// Creating the service from the setting URL fetches its WSDL from that address, so an
			// unreachable endpoint fails here, before any request is built.
			LookupTaxAreasWSService90 lookupTaxAreasWS = new LookupTaxAreasWSService90(new URL(url));
			TaxAreaRequestType taxAreaRequest;
			TaxAreaLookupType taxAreaLookupType;
			PostalAddressType postalAddress;
			LoginType login;
			ObjectFactory objFactory;

			LookupTaxAreasWS90 lookUpResponse = lookupTaxAreasWS.getLookupTaxAreas90();
			
			// The handler must be in place before lookupTaxAreas90 is called, or the exchange goes
			// unlogged.
			addLoggingHandler(loggingDataDTO, lookUpResponse);

			objFactory = new ObjectFactory();
			VertexEnvelope vertexEnvelope1 = objFactory.createVertexEnvelope();
			taxAreaRequest = new TaxAreaRequestType();
			taxAreaLookupType = new TaxAreaLookupType();
			postalAddress = new PostalAddressType();
			login = new LoginType();

			// Authentication uses only the trusted id from settings; no user name or password is
			// set.
			login.setTrustedId(trustedID);
			vertexEnvelope1.setLogin(login);

			postalAddress.setCity(ABSUtil.rightTrim(address.getCity()));
			// The country goes out as its description text, not as a code.
			postalAddress.setCountry(ABSUtil.rightTrim(country.getDescription()));
			postalAddress.setStreetAddress1(ABSUtil.rightTrim(address.getStreet()));
			postalAddress.setStreetAddress2(ABSUtil.rightTrim(address.getStreet2()));
			postalAddress.setMainDivision(ABSUtil.rightTrim(address.getState()));
			postalAddress.setPostalCode(ABSUtil.rightTrim(address.getZipCode()));
			// A null county becomes an empty sub-division; the other fields are passed to
			// rightTrim without a null check.
			postalAddress.setSubDivision(address.getCounty()!=null ? ABSUtil.rightTrim(address.getCounty()) : "");
			
			taxAreaLookupType.setPostalAddress(postalAddress);
			taxAreaRequest.setTaxAreaLookup(taxAreaLookupType);

			vertexEnvelope1.setTaxAreaRequest(taxAreaRequest);

			// This is the single remote call; everything before it only builds the request
			// envelope.
			VertexEnvelope vertexEnvelope = lookUpResponse.lookupTaxAreas90(vertexEnvelope1);

			TaxAreaResponseType taxAreaResponse = vertexEnvelope.getTaxAreaResponse();

			return taxAreaResponse.getTaxAreaResult();

		} catch (RuntimeException soe) {
			// Unchecked failures, including JAX-WS faults such as SOAPFaultException and a missing
			// response part, are reported as WebAccessibilityException with an empty first
			// argument.
			throw new WebAccessibilityException("", soe.getMessage());
		} catch (Exception noe) {
			// Checked exceptions, a malformed URL among them, are reported as
			// ServerArchipelException.
			throw new ServerArchipelException("", noe.getMessage());
		}
	}

	public void addLoggingHandler(LoggingDataDTO loggingDataDTO, LookupTaxAreasWS90 lookUpResponse) 
			throws ServerArchipelException {
		// SOAP traffic is only logged at a high debug level
		if (AppServer.getIntSettingValue("DEBUG_LEVEL") >= 6) {
			List<Handler> handlerChain = ((BindingProvider)lookUpResponse).getBinding().getHandlerChain();
			// Each call gets its own prototype handler instance carrying this call's logging data.
			SOAPLoggingHandler soapLoggingHandler = Main.getBean(SOAPLoggingHandler.class);
			soapLoggingHandler.setLoggingDataDTO(loggingDataDTO);
			// JAX-WS getHandlerChain returns a copy, so the list is written back with
			// setHandlerChain afterwards; adding to it alone would not install the handler.
			handlerChain.add(soapLoggingHandler);
			((BindingProvider)lookUpResponse).getBinding().setHandlerChain(handlerChain);
		}
	}

}
