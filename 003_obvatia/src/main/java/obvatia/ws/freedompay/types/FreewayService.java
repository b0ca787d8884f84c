/*
 * Sets up the JAX-WS client entry point for the Submit service. A static initializer parses the
 * built-in WSDL address once and keeps either the URL or a WebServiceException wrapping the parse
 * failure. The constructors that take no URL get the location through __getWsdlLocation, so a bad
 * built-in address fails when a service is constructed, not when the class loads.
 * getFreewayServiceSoap returns a proxy typed by FreewayServiceSoap.
 */
package obvatia.ws.freedompay.types;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "FreewayService", targetNamespace = "http://freeway.freedompay.com/", wsdlLocation = "https://cs.uat.freedompay.com/freeway/service.asmx?WSDL")
public class FreewayService extends Service {

	private final static URL FREEWAYSERVICE_WSDL_LOCATION;
	private final static WebServiceException FREEWAYSERVICE_EXCEPTION;
	private final static QName FREEWAYSERVICE_QNAME = new QName(
			"http://freeway.freedompay.com/", "FreewayService");

	static {
		// Locals carry the outcome so each final static is assigned exactly once, whichever branch
		// runs.
		URL url = null;
		WebServiceException e = null;
		try {
			url = new URL("https://cs.uat.freedompay.com/freeway/service.asmx?WSDL");
		} catch (MalformedURLException ex) {
			// Wrapping instead of throwing keeps class loading from failing; the error surfaces
			// from __getWsdlLocation instead.
			e = new WebServiceException(ex);
		}
		FREEWAYSERVICE_WSDL_LOCATION = url;
		FREEWAYSERVICE_EXCEPTION = e;
	}

	public FreewayService() {
		super(__getWsdlLocation(), FREEWAYSERVICE_QNAME);
	}

	public FreewayService(WebServiceFeature... features) {
		super(__getWsdlLocation(), FREEWAYSERVICE_QNAME, features);
	}

	/**
	 * A caller-supplied location skips the stored exception, so this works even when the built-in
	 * address failed to parse.
	 */
	public FreewayService(URL wsdlLocation) {
		super(wsdlLocation, FREEWAYSERVICE_QNAME);
	}

	public FreewayService(URL wsdlLocation, WebServiceFeature... features) {
		super(wsdlLocation, FREEWAYSERVICE_QNAME, features);
	}

	public FreewayService(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}

	public FreewayService(URL wsdlLocation, QName serviceName,
			WebServiceFeature... features) {
		super(wsdlLocation, serviceName, features);
	}

	/**
	 * 
	 * @return returns FreewayServiceSoap
	 */
	@WebEndpoint(name = "FreewayServiceSoap")
	public FreewayServiceSoap getFreewayServiceSoap() {
		// The port QName has to match a port in the WSDL, or getPort throws a WebServiceException.
		return super.getPort(new QName("http://freeway.freedompay.com/",
				"FreewayServiceSoap"), FreewayServiceSoap.class);
	}

	/**
	 * 
	 * @param features
	 *            A list of { @link javax.xml.ws.WebServiceFeature } to
	 *            configure on the proxy. Supported features not in the
	 *            <code>features</code> parameter will have their default values.
	 * @return returns FreewayServiceSoap
	 */
	@WebEndpoint(name = "FreewayServiceSoap")
	public FreewayServiceSoap getFreewayServiceSoap(WebServiceFeature... features) {
		return super.getPort(new QName("http://freeway.freedompay.com/",
				"FreewayServiceSoap"), FreewayServiceSoap.class, features);
	}

	/**
	 * Rethrows the same stored exception instance on every call after a failed parse.
	 */
	private static URL __getWsdlLocation() {
		if (FREEWAYSERVICE_EXCEPTION != null) {
			throw FREEWAYSERVICE_EXCEPTION;
		}
		return FREEWAYSERVICE_WSDL_LOCATION;
	}

}
