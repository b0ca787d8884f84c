/*
 * Sends one request message to a SOAP payment service and returns its reply. Each call reads the
 * WSDL location from the CREDITCARDHOST setting and builds a new service proxy and port. When the
 * DEBUG_LEVEL setting is 6 or higher, a logging handler that carries the caller's logging data is
 * added to the port's handler chain before submit runs.
 */
package obvatia.ws.freedompay.wsclient;

import obvatia.bl.Main;
import obvatia.bl.session.AppServer;
import obvatia.dto.ws.freedompay.LoggingDataDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.ws.freedompay.types.FreewayService;
import obvatia.ws.freedompay.types.FreewayServiceSoap;
import obvatia.ws.freedompay.types.ReplyMessage;
import obvatia.ws.freedompay.types.RequestMessage;
import obvatia.ws.util.SOAPLoggingHandler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.Handler;

public class FreedomPayWSClient {
	
	public ReplyMessage callFreewayService(RequestMessage requestMessage, LoggingDataDTO loggingDataDTO) throws ServerArchipelException, MalformedURLException{
		String urlWsdl = AppServer.getStringSettingValue("CREDITCARDHOST");

        // A malformed CREDITCARDHOST value throws MalformedURLException here, before any message
        // is sent.
        FreewayService freewayService = new FreewayService(new URL(urlWsdl));
		
		FreewayServiceSoap freewayServiceSoap = freewayService.getFreewayServiceSoap();
		
		this.addLoggingHandler(loggingDataDTO,freewayServiceSoap);
		
		
		// Any logging handler has to be attached before this point, because the chain is used when
		// the message is sent.
		return freewayServiceSoap.submit(requestMessage);
	}
	
	
	private void addLoggingHandler(LoggingDataDTO loggingDataDTO, FreewayServiceSoap freewayServiceSoap) throws ServerArchipelException {
		if (AppServer.getIntSettingValue("DEBUG_LEVEL") >= 6) {
    		// In JAX-WS, getHandlerChain returns a copy, so the extended list must be set back on
    		// the binding for the handler to take effect.
    		List<Handler> handlerChain = ((BindingProvider)freewayServiceSoap).getBinding().getHandlerChain();
    		
    		SOAPLoggingHandler soapLoggingHandler =	Main.getBean(SOAPLoggingHandler.class);
    		soapLoggingHandler.setLoggingDataDTO(loggingDataDTO);
			                
    		handlerChain.add(soapLoggingHandler);
    		((BindingProvider)freewayServiceSoap).getBinding().setHandlerChain(handlerChain);
		}
	}
}
