/*
 * Handles the packing-assistant packing-note container request and builds its short packing-note
 * reply. doExecute unmarshals the body and the ABS service header, copies the header's function
 * onto the request, lets a bean looked up from Main process them, then marshals that bean's server
 * response as the reply header. The static converters map a packing note's ID, number and customer
 * details into a response and marshal it to XML.
 */
package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantPackingNoteContainer;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotecontainerrequest.PackingAssistantPackingNoteContainerRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotecontainerresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotecontainerresponse.PackingAssistantPackingNoteContainerResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotecontainerresponse.PackingAssistantPackingNoteType;

public class ProcessPackingAssistantPackingNoteContainer extends WebServiceProcess {
	/**
	 * Reassigned on each doExecute call; processing and reading the server response both go
	 * through this one instance, in that order.
	 */
	private InterfaceBOSPackingAssistantPackingNoteContainer interfaceBOSPackingAssistantContainer;

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
										WebServiceRequest webServiceRequest) throws Exception {
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOSPackingAssistantContainer = Main.getBean(InterfaceBOSPackingAssistantPackingNoteContainer.class);

		String jaxbContext = PackingAssistantPackingNoteContainerRequest.class.getPackage().getName();
		obvatia.webservice.generated.xmlbindings.packingassistantpackingnotecontainerrequest.PackingAssistantPackingNoteContainerRequest
				request = (obvatia.webservice.generated.xmlbindings.packingassistantpackingnotecontainerrequest.
						PackingAssistantPackingNoteContainerRequest)
				convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceRequest());

		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(
				jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest());
		// The function from the header is stored on the request before the bean processes it.
		webServiceRequest.setFunction(msgHeader.getFunction());

		webServiceResponse.setWebServiceResponse(
				interfaceBOSPackingAssistantContainer.processPackingAssistantPackingNote(session, request, msgHeader));
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		webServiceResponse.setWebServiceHeaderResponse(
				convertObjectToXML(jaxbContext, interfaceBOSPackingAssistantContainer.getABSServerResponse()));
		return webServiceResponse;
	}

	/**
	 * Static, so it needs no process instance; the result holds only the note-level fields set by
	 * the method below.
	 */
	public static String convertToXML(PackingNote pn) throws Exception {
		String jaxbContext = PackingAssistantPackingNoteContainerResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		PackingAssistantPackingNoteContainerResponse packingnoteResponseType =
				convertPersistenObjectToToXML(objFactory, pn);
		String convertedToXML = convertObjectToXML(jaxbContext, packingnoteResponseType);
		return convertedToXML;
	}

	public static PackingAssistantPackingNoteContainerResponse convertPersistenObjectToToXML(ObjectFactory objFactoryResp, PackingNote pn) {
		PackingAssistantPackingNoteContainerResponse packingAssistantContainerResponse =
				objFactoryResp.createPackingAssistantPackingNoteContainerResponse();
		// A null note returns the empty response, with no packing note element.
		if (pn == null) {
			return packingAssistantContainerResponse;
		}
		PackingAssistantPackingNoteType packingAssistantPackingNoteType =
				objFactoryResp.createPackingAssistantPackingNoteType();
		packingAssistantPackingNoteType.setPNID(pn.getID());
		packingAssistantPackingNoteType.setNNR(pn.getNoteNumber());
		// The customer here is taken directly from the note, not through its distribution point as
		// in the packing-note converter; CN gets the formatted name and SP the customer's
		// suppress-print flag.
		packingAssistantPackingNoteType.setCN(ABSUtil.formatXMLString(pn.getCustomer().getName()));
		packingAssistantPackingNoteType.setSP(pn.getCustomer().isSuppressPrintDelNote());
		packingAssistantContainerResponse.setPackingNote(packingAssistantPackingNoteType);
		return packingAssistantContainerResponse;
	}
}
