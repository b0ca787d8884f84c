/*
 * Handles the picking-assistant stock count web-service call. doExecute unmarshals the request
 * body and the message header from their XML strings, then copies the header's function onto the
 * incoming request. It passes session, request and header to a bean fetched from Main. The
 * response body is the bean's result, and the response header is the bean's server response
 * marshalled back to XML.
 */
package obvatia.bl.webservice.process.pickingassistant;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.pickingassistant.InterfaceBOSPickingAssistantStockCount;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockcountrequest.PickingAssistantStockCountRequest;

public class ProcessPickingAssistantStockCount extends WebServiceProcess{

	/**
	 * Reassigned from Main on every doExecute call, so it holds the bean used by the most recent
	 * call rather than one fixed at construction.
	 */
	private InterfaceBOSPickingAssistantStockCount	interfaceBOSPickingAssistantStockCount;

	@Override
	public WebServiceResponse doExecute(Session session,
			ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws Exception 
	{
		String jaxbContext ;
		ABSServiceHeader msgHeader;
		PickingAssistantStockCountRequest request;
		 WebServiceResponse webServiceResponse =  new WebServiceResponse();
		interfaceBOSPickingAssistantStockCount = Main.getBean(InterfaceBOSPickingAssistantStockCount.class);
		
		// The package name of the generated binding class serves as the JAXB context path; the
		// header and response header each use their own package further down.
		jaxbContext = PickingAssistantStockCountRequest.class.getPackage().getName();
		request = (PickingAssistantStockCountRequest) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceRequest());
		
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest());
		
		webServiceRequest.setFunction(msgHeader.getFunction());

		webServiceResponse.setWebServiceResponse(interfaceBOSPickingAssistantStockCount.processPickingAssistantStockCount(session, request, msgHeader));
		
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// This must come after processPickingAssistantStockCount, because the header response is
		// read from the bean that just processed the request rather than built here.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSPickingAssistantStockCount.getABSServerResponse()));
		
		return webServiceResponse;

		
	}
}
