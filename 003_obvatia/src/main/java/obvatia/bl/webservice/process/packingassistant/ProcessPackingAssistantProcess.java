package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantProcess;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantprocessrequest.PackingAssistantProcessRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantprocessresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantprocessresponse.PackingAssistantProcessResponse;

/**
 * Handles the packing assistant process request. The response body returns the packing note id and
 * a status code.
 */
public class ProcessPackingAssistantProcess extends WebServiceProcess
{
	@SuppressWarnings("unchecked")
	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		// Here the bean is kept in a local variable, so each call works only with its own
		// reference.
		InterfaceBOSPackingAssistantProcess interfaceBOSPackingAssistantProcess = Main.getBean(InterfaceBOSPackingAssistantProcess.class);
		/*
		 * Unmarshalling Packingassistantprocessrequest request
		 */
		String jaxbContext = PackingAssistantProcessRequest.class.getPackage().getName();
		PackingAssistantProcessRequest request = (PackingAssistantProcessRequest) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceRequest());
		/*
		 * Unmarshalling ABSServiceHeader request
		 */
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest());
		// The header's function is set on the request before processing, because the bean receives
		// the request.
		webServiceRequest.setFunction(msgHeader.getFunction());

		/*
		 * Process the request
		 */
		webServiceResponse.setWebServiceResponse(interfaceBOSPackingAssistantProcess.processPackingAssistantProcess(session, request, msgHeader));
		/*
		 * Marshalling ABSServiceHeader response
		 */
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// The header response comes from the bean after it has processed this request, so this
		// line must stay below that call.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSPackingAssistantProcess.getABSServerResponse()));

		return webServiceResponse;
	}

	/**
	 * Converts a packing note id and status code to a xml format.
	 * 
	 * @param packingNoteID
	 *            the packing note id
	 * @param statusCode
	 *            the status code
	 * @return the string converted
	 * @throws Exception
	 *             the exception
	 */
	public static String convertToXML(long packingNoteID, String statusCode) throws Exception
	{
		String jaxbContext = PackingAssistantProcessResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();

		PackingAssistantProcessResponse processResponseType = convertPersistenObjectToToXML(objFactory, packingNoteID, statusCode);
		String convertedToXML = convertObjectToXML(jaxbContext, processResponseType);
		return convertedToXML;
	}

	/**
	 * Converts a packing note id and status code to a PackingAssistantProcessResponse Object.
	 * 
	 * @param objFactoryResp
	 *            the objFactoryResp
	 * @param packingNoteID
	 *            the packing note id
	 * @param statusCode
	 *            the status code
	 * @return the processResponse converted object
	 */
	public static PackingAssistantProcessResponse convertPersistenObjectToToXML(ObjectFactory objFactoryResp, long packingNoteID, String statusCode)
	{
		PackingAssistantProcessResponse packingAssistantProcessResponse = objFactoryResp.createPackingAssistantProcessResponse();

		packingAssistantProcessResponse.setPNID(packingNoteID);
		// Only the status code goes through formatXMLString. The id is set as it is.
		packingAssistantProcessResponse.setSC(ABSUtil.formatXMLString(statusCode));

		return packingAssistantProcessResponse;
	}
}
