/*
 * Serves the packing-assistant packing-note web request and turns a packing note into its XML
 * response. doExecute unmarshals the request body and the ABS service header from their XML
 * strings, copies the header's function onto the request, hands both to a bean looked up from
 * Main, and then marshals that same bean's ABS server response as the reply header. The static
 * converters build the response tree through the generated ObjectFactory: note-level data, details
 * with containers and user instructions, and an optional route change. They then marshal that tree
 * to a string.
 */
package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.DescriptionObject;
import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantPackingNote;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnoterequest.PackingAssistantPackingnoteRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse.PackingAssistantContainerType;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse.PackingAssistantPackingNoteDetailType;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse.PackingAssistantPackingNoteResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse.PackingAssistantPackingNoteType;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse.PackingAssistantRouteChangeType;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse.PackingAssistantUserInstructionsType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.DataFormatException;

public class ProcessPackingAssistantPackingNote extends WebServiceProcess {
	/**
	 * Set anew on every doExecute call; the same instance first processes the request and then
	 * supplies the server response, so those two calls must stay in that order.
	 */
	private InterfaceBOSPackingAssistantPackingNote	interfaceBOSPackingAssistantPackingNote;

	@SuppressWarnings("null")
	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
										WebServiceRequest webServiceRequest) throws Exception {
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOSPackingAssistantPackingNote =
				Main.getBean(InterfaceBOSPackingAssistantPackingNote.class);

		// The package name of a generated binding class serves as the JAXB context path; the
		// variable is reused below for the header and response packages.
		String jaxbContext = PackingAssistantPackingnoteRequest.class.getPackage().getName();
		PackingAssistantPackingnoteRequest request = (PackingAssistantPackingnoteRequest) convertXMLToObject
				(jaxbContext, (String) webServiceRequest.getWebServiceRequest());

		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(
				jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest());
		// The function is copied from the header before processing, so the request already carries
		// it while the bean handles it.
		webServiceRequest.setFunction(msgHeader.getFunction());

		webServiceResponse.setWebServiceResponse(
				interfaceBOSPackingAssistantPackingNote.processPackingAssistantPackingNote(session,
						request, msgHeader));
		// The header response is read only after processing, because it comes from the bean that
		// just handled the request.
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(
				jaxbContext, interfaceBOSPackingAssistantPackingNote.getABSServerResponse()));
		return webServiceResponse;
	}

	/**
	 * hm maps customer IDs to lists of compressed instruction byte arrays; languageID picks which
	 * translation of the descriptions is used.
	 */
	public static String convertToXML(PackingNote packingnote,HashMap hm, long languageID) throws Exception {
		String jaxbContext = PackingAssistantPackingNoteResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		PackingAssistantPackingNoteResponse packingnoteResponse = convertPersistenObjectToToXML(
				objFactory, packingnote,hm, languageID);
		String convertedToXML = convertObjectToXML(jaxbContext, packingnoteResponse);
		return convertedToXML;
	}

	public static PackingAssistantPackingNoteResponse convertPersistenObjectToToXML(
			ObjectFactory objFactoryResp, PackingNote packingnote, HashMap hm, long languageID) throws IOException {
		PackingAssistantPackingNoteResponse packingnoteResponse =
				objFactoryResp.createPackingAssistantPackingNoteResponse();
		// A null note yields a response with no packing note, details or route change.
		if (packingnote != null) {
			PackingAssistantPackingNoteType packingnoteType =
					objFactoryResp.createPackingAssistantPackingNoteType();
			PackingAssistantPackingNoteDetailType packingnoteDetailType =
					objFactoryResp.createPackingAssistantPackingNoteDetailType();
			// The customer is reached through the distribution point's department; the
			// customer-based fields below fall back when it is null, CN to null and SP to false.
			Customer cust = packingnote.getDistributionPoint().getDepartment().getCustomer();
			packingnoteType.setCN(cust != null ? ABSUtil.formatXMLString(cust.getName()) : null);
			packingnoteType.setNNR(packingnote.getNoteNumber());
			packingnoteType.setPNID(packingnote.getID());
			packingnoteType.setSP(cust != null ? cust.isSuppressPrintDelNote() : false);
			packingnoteType.setSC(packingnote.getStatus().getCode());

			packingnoteDetailType.setSN(packingnote.getStopNumber());
			packingnoteDetailType.setDN(packingnote.getDistributionPoint().getDepartment().getNumber());
			packingnoteDetailType.setDD(ABSUtil.formatXMLString(
					packingnote.getDistributionPoint().getDepartment().getDescription()));
			packingnoteDetailType.setCPN(packingnote.getDistributionPoint().getDistributionPointNumber());
			packingnoteDetailType.setCPD(ABSUtil.formatXMLString(packingnote.getDistributionPoint().getDescription()));
			// A fresh Language wraps the ID for each lookup; TA is null when no description exists
			// in that language.
			DescriptionObject desc = packingnote.getTransportArticle().getDescription(new Language(languageID));
			packingnoteDetailType.setTA(desc != null ? ABSUtil.formatXMLString(desc.getDescription()) : null);
			packingnoteDetailType.setR(ABSUtil.formatXMLString(packingnote.getRemark()));

			PackingAssistantContainerType containerType =
					objFactoryResp.createPackingAssistantContainerType();

			// Entries whose Container is null are skipped; if none remain, C is still set but its
			// PACT list stays empty. A container with primary ID 42 gives a CPID built from the
			// string "42".
			for (PackingNoteContainer pnc : (ArrayList<PackingNoteContainer>) (ArrayList) packingnote.getAllPNContainers()) {
				if (pnc.getContainer() != null) {
					PackingAssistantContainerType.PACT pactType =
							objFactoryResp.createPackingAssistantContainerTypePACT();
					pactType.setCPID(ABSUtil.formatXMLString(String.valueOf(pnc.getContainer().getPrimaryID())));
					containerType.getPACT().add(pactType);
				}
			}
			packingnoteDetailType.setC(containerType);

			PackingAssistantUserInstructionsType instructionType =
					objFactoryResp.createPackingAssistantUserInstructionsType();
			// UI is attached only after the whole list is unzipped; if decoding fails midway, the
			// exception goes to the log-only handler, the details get no UI, and the rest of the
			// response is still built.
			try {
				// No UI is set when the map is null or empty, the customer is null, or the map has
				// no entry for the customer's ID.
				if (hm != null && !hm.isEmpty() && cust != null && hm.get(cust.getID()) != null) {
					// instructions are stored compressed per customer ID; the first character is skipped
					for (byte[] compressedString : (ArrayList< byte[]>) hm.get(cust.getID())) {
						PackingAssistantUserInstructionsType.PAUIT pauitType =
								objFactoryResp.createPackingAssistantUserInstructionsTypePAUIT();
						String crtInstruction = ABSUtil.unzipString(compressedString);
						crtInstruction = crtInstruction.substring(1);
						pauitType.setUI(ABSUtil.formatXMLString(crtInstruction));
						instructionType.getPAUIT().add(pauitType);
					}
					packingnoteDetailType.setUI(instructionType);
				}
			} catch (UnsupportedEncodingException uee) {
				ExceptionHandlerServer.handleWithLogOnly(uee, "");
			} catch (DataFormatException dfe) {
				ExceptionHandlerServer.handleWithLogOnly(dfe, "");
			}

			// The route change is built only when both route and route control exist; its
			// quantities are wrapped as BigInteger, so a quantity of 5 becomes BigInteger 5.
			PackingAssistantRouteChangeType routeChangeType = null;
			if (packingnote.getRoute() != null && packingnote.getRouteControl() != null) {
				routeChangeType = objFactoryResp.createPackingAssistantRouteChangeType();
				desc = packingnote.getRoute().getDrivingDay().getDescription(new Language(languageID));
				routeChangeType.setFD(desc != null ? desc.getDescription() : null);
				routeChangeType.setRCID(packingnote.getRouteControl().getID());
				routeChangeType.setRNR(packingnote.getRoute().getRouteNumber());
				routeChangeType.setD(ABSUtil.formatXMLString(packingnote.getRoute().getDescription()));
				routeChangeType.setQN(BigInteger.valueOf(packingnote.getRouteControl().getQtyNew()));
				routeChangeType.setQP(BigInteger.valueOf(packingnote.getRouteControl().getQtyInProgress()));
				routeChangeType.setQC(BigInteger.valueOf(packingnote.getRouteControl().getQtyCompleted()));
			}
			packingnoteResponse.setPackingNote(packingnoteType);
			packingnoteResponse.setPackingNoteDetails(packingnoteDetailType);
			// Guarded on the route alone, so a note with a route but no route control sets the
			// route change to null explicitly.
			if (packingnote.getRoute() != null) {
				packingnoteResponse.setRouteChange(routeChangeType);
			}
		}
		return packingnoteResponse;
	}
}
