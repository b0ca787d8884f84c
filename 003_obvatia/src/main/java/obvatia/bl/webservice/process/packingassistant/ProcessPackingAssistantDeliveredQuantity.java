package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantDeliveredQuantity;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantdeliveredquantityrequest.PackingAssistantDeliveredQuantityRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantdeliveredquantityresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantdeliveredquantityresponse.PackingAssistantDeliveredQuantityResponse;

/**
 * Handles a packing assistant delivered quantity. It parses the request and header XML, lets the
 * InterfaceBOSPackingAssistantDeliveredQuantity bean process them, and returns the bean's body
 * plus its ABSServiceResponse header.
 */
public class ProcessPackingAssistantDeliveredQuantity extends WebServiceProcess {

	private InterfaceBOSPackingAssistantDeliveredQuantity interfaceBOSPackingAssistantDeliveredQuantity;

	public ProcessPackingAssistantDeliveredQuantity() {
	}

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		// The bean is looked up on every call and stored in the field.
		interfaceBOSPackingAssistantDeliveredQuantity = Main.getBean(InterfaceBOSPackingAssistantDeliveredQuantity.class);

		String jaxbContext;
		//Get jaxbContext from PackingAssistantDeliveredQuantityRequest
		jaxbContext = PackingAssistantDeliveredQuantityRequest.class.getPackage().getName();
		PackingAssistantDeliveredQuantityRequest request = (PackingAssistantDeliveredQuantityRequest) convertXMLToObject(jaxbContext,(String) webServiceRequest.getWebServiceRequest());

		//Get jaxsbContext from ABSServiceHeader
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext,(String) webServiceRequest.getWebServiceHeaderRequest());
		// The function from the header is set on the request before the bean is called.
		webServiceRequest.setFunction(msgHeader.getFunction());

		//Set outgoing response, with DeliveredQuantityResponse
		webServiceResponse.setWebServiceResponse(interfaceBOSPackingAssistantDeliveredQuantity.processPackingAssistantDeliveredQuantity(session, request,msgHeader));

		//Get jaxsbContext from ABSServiceResponse
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// The header response is read from the bean after processing, so this call must stay after
		// the process call.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSPackingAssistantDeliveredQuantity.getABSServerResponse()));
		return webServiceResponse;
	}

	/**
	 * This method will convert packingnoteID and statusCode to xml.
	 * @param packingNoteID is the id of the packingnote.
	 * @param statusCode is if the request was succeeded or not
	 * @throws Exception throws by jaxb convert object to xml.
	 * @return a string xml presentation, the delivered quantity xml .
	 */
	public static String convertToXML(long packingNoteID, String statusCode) throws Exception {
		// The response carries only the packing note ID and the status code.
		String jaxbContext;
		jaxbContext = PackingAssistantDeliveredQuantityResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		PackingAssistantDeliveredQuantityResponse deliveredQuantityResponseType  =  convertPersistenObjectToToXML(objFactory,packingNoteID, statusCode);
		String convertedToXML = convertObjectToXML(jaxbContext, deliveredQuantityResponseType);
		return convertedToXML;
	}

	/**
	 *  Creates a quantityResponse.
	 * @param objFactoryResp is a empty instance of a XML Object
	 * @param packingNoteID is the id of the packingnote
	 * @param statusCode is if the request was succeeded or not
	 * @return A quantityResponse.
	 */
	public static PackingAssistantDeliveredQuantityResponse convertPersistenObjectToToXML(ObjectFactory objFactoryResp, long packingNoteID, String statusCode) {
		PackingAssistantDeliveredQuantityResponse packingAssistantDeliveredQuantityResponse = objFactoryResp.createPackingAssistantDeliveredQuantityResponse();
		// The packing note ID is copied unchanged.
		packingAssistantDeliveredQuantityResponse.setPNID(packingNoteID);
		// Only the status code passes through formatXMLString.
		packingAssistantDeliveredQuantityResponse.setSC(ABSUtil.formatXMLString(statusCode));
		return packingAssistantDeliveredQuantityResponse;
	}
}
