/*
 * Handles the packing assistant container scan call. doExecute unmarshals the request body and
 * service header, copies the header's function onto the request, and lets a bean looked up through
 * Main process the scan. It then uses the bean's result as the response body and its marshalled
 * ABSServiceResponse as the header. The static convertToXML method builds a
 * PackingAssistantContainerScanResponse from a PackingNoteContainer through
 * convertPersistenObjectToToXML and marshals it to XML.
 */
package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantContainerScan;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanrequest.PackingAssistantContainerScanRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanresponse.PackingAssistantContainerScanResponse;

public class ProcessPackingAssistantContainerScan extends WebServiceProcess {

	/**
	 * Fetched again on each doExecute call and used for both processing and the header response.
	 */
	private InterfaceBOSPackingAssistantContainerScan interfaceBOSPackingAssistantContainerScan;

	public ProcessPackingAssistantContainerScan() {
	}

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOSPackingAssistantContainerScan = Main.getBean(InterfaceBOSPackingAssistantContainerScan.class);

		//Get jaxbContext from PackingAssistantContainerScanRequest
		String jaxbContext = PackingAssistantContainerScanRequest.class.getPackage().getName();
		// The cast fails with ClassCastException if the body does not bind to
		// PackingAssistantContainerScanRequest.
		PackingAssistantContainerScanRequest request = (PackingAssistantContainerScanRequest) convertXMLToObject(jaxbContext,(String) webServiceRequest.getWebServiceRequest());

		//Get jaxsbContext from ABSServiceHeader
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext,(String) webServiceRequest.getWebServiceHeaderRequest());
		// The function is recorded before the bean runs.
		webServiceRequest.setFunction(msgHeader.getFunction());

		//Set outgoing response, with ContainerScanResponse
		webServiceResponse.setWebServiceResponse(interfaceBOSPackingAssistantContainerScan.processPackingAssistantPackingNote(session, request,msgHeader));

		//Get jaxsbContext from ABSServiceResponse
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// The header comes from the bean after processPackingAssistantPackingNote, so it describes
		// that call. It must be read after processing.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSPackingAssistantContainerScan.getABSServerResponse()));
		return webServiceResponse;
	}

	/**
	 * This method will convert packingNoteContainer to xml.
	 * @param packingNoteContainer is a packingNoteContainer object.
	 * @throws Exception throws by jaxb convert object to xml.
	 * @return a string xml presentation, a container scan xml.
	 */
	public static String convertToXML(PackingNoteContainer packingNoteContainer) throws Exception {
		String jaxbContext;
		jaxbContext = PackingAssistantContainerScanResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		// The object is built first and then marshalled with the response package's context.
		PackingAssistantContainerScanResponse packingnoteResponse = convertPersistenObjectToToXML(objFactory,packingNoteContainer);
		String convertedToXML = convertObjectToXML(jaxbContext, packingnoteResponse);
		return convertedToXML;
	}

	/**
	 * Creates a container scan response.
	 * @param objFactoryResp is a empty instance of a XML Object
	 * @param packingNoteContainer is a packingNoteContainer object.
	 * @return  a container scan response.
	 */
	public static PackingAssistantContainerScanResponse convertPersistenObjectToToXML(ObjectFactory objFactoryResp, PackingNoteContainer packingNoteContainer) {
		PackingAssistantContainerScanResponse containerScanResponse = objFactoryResp.createPackingAssistantContainerScanResponse();
		// A null container returns an empty response with CPID, PNID and SC unset.
		if (packingNoteContainer != null) {
			// A missing inner container gives an empty CPID. Otherwise the primary ID is turned
			// into text, so 1234 gives "1234", which is then formatted.
			containerScanResponse.setCPID(packingNoteContainer.getContainer() != null ? ABSUtil.formatXMLString("" + packingNoteContainer.getContainer().getPrimaryID()) : "");
			containerScanResponse.setPNID(packingNoteContainer.getPackingNoteID());
			containerScanResponse.setSC(ABSUtil.formatXMLString(packingNoteContainer.getWeighingSequencenr()));
		}
		return containerScanResponse;
	}
}
