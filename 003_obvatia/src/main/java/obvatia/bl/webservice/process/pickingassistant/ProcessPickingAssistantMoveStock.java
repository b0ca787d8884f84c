/*
 * Handles picking assistant move stock web service calls. It unmarshals the request body and the
 * service header with JAXB contexts named by their generated packages, copies the header's
 * function onto the request, and hands both to a bean fetched from Main. The bean's result becomes
 * the response body, and its server response, read after processing, is marshalled as the header
 * response.
 */
package obvatia.bl.webservice.process.pickingassistant;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.pickingassistant.InterfaceBOSPickingAssistantMoveStock;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantmovestockrequest.PickingAssistantMoveStockRequest;

/**
 * Processes a picking assistant move stock request
 * 
 * 
 */

public class ProcessPickingAssistantMoveStock extends WebServiceProcess {
	/**
	 * Reassigned from Main on every doExecute call, so processing and the later header lookup use
	 * the same bean.
	 */
	private InterfaceBOSPickingAssistantMoveStock interfaceBOSPickingAssistantMoveStock = null;
	
	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {	
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		this.interfaceBOSPickingAssistantMoveStock = Main.getBean(InterfaceBOSPickingAssistantMoveStock.class);
		
		String jaxbContext =  PickingAssistantMoveStockRequest.class.getPackage().getName();
		// Casting the raw body and header to String means any other type fails with
		// ClassCastException before processing starts.
		PickingAssistantMoveStockRequest request = (PickingAssistantMoveStockRequest) this.convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceRequest());

		jaxbContext =  ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) this.convertXMLToObject(jaxbContext,(String) webServiceRequest.getWebServiceHeaderRequest());
		webServiceRequest.setFunction(msgHeader.getFunction());
		
		webServiceResponse.setWebServiceResponse(this.interfaceBOSPickingAssistantMoveStock.processPickingAssistantMoveStock(session, request, msgHeader));
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		webServiceResponse.setWebServiceHeaderResponse(this.convertObjectToXML(jaxbContext, this.interfaceBOSPickingAssistantMoveStock.getABSServerResponse()));

		return webServiceResponse;
	}
}
