/*
 * Serves the packing-assistant print request and builds its XML answer. doExecute unmarshals the
 * request body and service header, copies the header function onto the request, and passes both to
 * the print business bean. It stores the bean's result as the response body, then marshals the
 * bean's server response as the header. The static convertToXML builds a print response holding
 * only the packing note ID and marshals it to a string.
 */
package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantPrint;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantprintrequest.PackingAssistantPrintRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantprintresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantprintresponse.PackingAssistantPrintResponse;

public class ProcessPackingAssistantPrint extends WebServiceProcess
{
	/**
	 * Print business bean, looked up again on each doExecute call and queried for its server
	 * response after processing.
	 */
	private InterfaceBOSPackingAssistantPrint interfaceBOSPackingAssistantPrint;

	@SuppressWarnings("unchecked")
	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOSPackingAssistantPrint = Main.getBean(InterfaceBOSPackingAssistantPrint.class);
		/*
		 * Unmarshalling Packingassistantprintrequest request
		 */
		String jaxbContext = PackingAssistantPrintRequest.class.getPackage().getName();
		// The body must be a String of XML for the print request binding package, or the cast
		// throws.
		PackingAssistantPrintRequest request = (PackingAssistantPrintRequest) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceRequest());
		/*
		 * Unmarshalling ABSServiceHeader request
		 */
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest());
		// The header's function is stored on the request before processing starts.
		webServiceRequest.setFunction(msgHeader.getFunction());

		/*
		 * Process the request
		 */
		webServiceResponse.setWebServiceResponse(interfaceBOSPackingAssistantPrint.processPackingAssistantPackingNote(session, request, msgHeader));
		/*
		 * Marshalling ABSServiceHeader response
		 */
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// Taken from the bean only after the processing call has returned, so this step must stay
		// after it.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSPackingAssistantPrint.getABSServerResponse()));

		return webServiceResponse;
	}

	/**
	 * Converts a packing note id to a xml format.
	 * 
	 * @param packingNoteID
	 *            the packing note id
	 * @return the string converted
	 * @throws Exception
	 *             the exception
	 */
	public static String convertToXML(long packingNoteID) throws Exception
	{
		// Context path is the package of the generated print response classes.
		String jaxbContext = PackingAssistantPrintResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();

		// The built object is marshalled with the context matching its own package.
		PackingAssistantPrintResponse packingnoteResponseType = convertPersistenObjectToToXML(objFactory, packingNoteID);
		String convertedToXML = convertObjectToXML(jaxbContext, packingnoteResponseType);
		return convertedToXML;
	}

	/**
	 * Converts a packing note id to a PackingAssistantPrintResponse Object.
	 * 
	 * @param objFactoryResp
	 *            the objFactoryResp
	 * @param packingNoteID
	 *            the packing note id
	 * @return the PackingAssistantPrintResponse converted object
	 */
	public static PackingAssistantPrintResponse convertPersistenObjectToToXML(ObjectFactory objFactoryResp, long packingNoteID)
	{
		PackingAssistantPrintResponse packingAssistantPrintResponse = objFactoryResp.createPackingAssistantPrintResponse();

		// The packing note ID is the only value the print response carries.
		packingAssistantPrintResponse.setPNID(packingNoteID);

		return packingAssistantPrintResponse;
	}
}
