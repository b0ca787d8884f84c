package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantCount;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantcountrequest.PackingAssistantCountRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantcountresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantcountresponse.PackingAssistantCountResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantcountresponse.PackingAssistantPackingNoteLineType;

import java.util.ArrayList;

import javax.xml.bind.DatatypeConverter;

/**
 * Handles a packing assistant count. It parses the request and header XML, lets the
 * InterfaceBOSPackingAssistantCount bean build the body, and adds the bean's ABSServiceResponse as
 * header XML.
 */
public class ProcessPackingAssistantCount extends WebServiceProcess {

	private InterfaceBOSPackingAssistantCount interfaceBOSPackingAssistantCount;

	public ProcessPackingAssistantCount() {
	}

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		// The bean is fetched again on every execution.
		interfaceBOSPackingAssistantCount = Main.getBean(InterfaceBOSPackingAssistantCount.class);

		String jaxbContext;
		//Get jaxbContext from PackingAssistantCountRequest
		jaxbContext = PackingAssistantCountRequest.class.getPackage().getName();
		PackingAssistantCountRequest request = (PackingAssistantCountRequest) convertXMLToObject(jaxbContext,(String) webServiceRequest.getWebServiceRequest());

		//Get jaxsbContext from ABSServiceHeader
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext,(String) webServiceRequest.getWebServiceHeaderRequest());
		// The header's function is copied to the request before processing.
		webServiceRequest.setFunction(msgHeader.getFunction());

		//Set outgoing response, with CountResponse
		webServiceResponse.setWebServiceResponse(interfaceBOSPackingAssistantCount.processPackingAssistantPackingNote(session, request,msgHeader));

		//Get jaxsbContext from ABSServiceResponse
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// The header is taken from the bean after processPackingAssistantPackingNote, so keep this
		// order.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSPackingAssistantCount.getABSServerResponse()));
		return webServiceResponse;
	}

	/**
	 * This method will convert packingnote lines to a packingnote line xml list.
	 * 
	 * @param pnlList is a result from packingnote line list objects.
	 * @param packingNoteID is the id of the packingnote
	 * @param statusCode is if the request was succeeded or not
	 * @param language is the language used for the descriptions
	 * @throws Exception throws by jaxb convert object to xml.
	 * @return a string xml presentation, a packingnote line xml list.
	 */
	public static String convertToXML(ArrayList<PackingNoteLine> pnlList, long packingNoteID, String statusCode, Language language) throws Exception {
		String jaxbContext;
		jaxbContext = PackingAssistantCountResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		PackingAssistantCountResponse packingnoteResponseType = convertPersistenObjectToToXML(objFactory,pnlList, packingNoteID, statusCode, language);
		String convertedToXML = convertObjectToXML(jaxbContext, packingnoteResponseType);
		return convertedToXML;
	}

	/**
	 * Creates a packingAssistantCountResponse total delivered quantities list.
	 * 
	 * @param objFactoryResp is a empty instance of a XML Object
	 * @param pnlList is a packingnote line list
	 * @param packingNoteID is the id of the packingnote
	 * @param statusCode is if the request was succeeded or not
	 * @param language is the language used for the descriptions
	 * @return a packingAssistantCountResponse total delivered quantities list.
	 */
	public static PackingAssistantCountResponse convertPersistenObjectToToXML(ObjectFactory objFactoryResp, ArrayList pnlList, long packingNoteID, String statusCode, Language language) {
		PackingAssistantCountResponse packingAssistantCountResponse = objFactoryResp.createPackingAssistantCountResponse();
		// One line container collects every PNL entry of this response.
		PackingAssistantPackingNoteLineType packingNoteLineType = objFactoryResp.createPackingAssistantPackingNoteLineType();
		// The packing note ID and status code are always set, even when there are no lines.
		packingAssistantCountResponse.setPackingNoteID(packingNoteID);
		packingAssistantCountResponse.setStatusCode(ABSUtil.formatXMLString(statusCode));

		// A null list leaves CountProduct unset, while an empty list gives an empty CountProduct.
		if(pnlList != null){
			for (Object line : pnlList) {
				// Elements are cast to PackingNoteLine, so any other type throws
				// ClassCastException.
				PackingNoteLine pnl = ((PackingNoteLine) line);
				PackingAssistantPackingNoteLineType.PNL pnlType = objFactoryResp.createPackingAssistantPackingNoteLineTypePNL();
				pnlType.setPNLID(pnl.getID());
				// The packing sequence becomes BigInteger through its text, for example 3 becomes
				// "3" and then 3.
				pnlType.setPS(DatatypeConverter.parseInteger(String.valueOf(pnl.getPackingSequence())));
				pnlType.setPC(ABSUtil.formatXMLString(pnl.getProduct().getCode()));
				// If the description object or its text is missing, an empty string is sent
				// instead of null. The same rule applies to SD and FMD.
				pnlType.setPD((pnl.getProduct().getDescription(language) != null) && (pnl.getProduct().getDescription(language).getDescription() != null) ?  ABSUtil.formatXMLString(pnl.getProduct().getDescription(language).getDescription()) : "");
				pnlType.setSD((pnl.getSizeDefinition().getDescription(language) != null) && (pnl.getSizeDefinition().getDescription(language).getDescription() != null)  ? ABSUtil.formatXMLString(pnl.getSizeDefinition().getDescription(language).getDescription()) : "");
				pnlType.setFMD((pnl.getFinishingMethod().getDescription(language) != null) && (pnl.getFinishingMethod().getDescription(language).getDescription() != null) ? ABSUtil.formatXMLString(pnl.getFinishingMethod().getDescription(language).getDescription()) : "");
				// Quantities are converted through their text form into the binding's unsigned int
				// values.
				pnlType.setQO(DatatypeConverter.parseUnsignedInt(String.valueOf(pnl.getToBeDeliveredAmount())));
				pnlType.setQD(DatatypeConverter.parseUnsignedInt(String.valueOf(pnl.getDeliveredAmount())));
				// Without a ProductListPerCustomer, the minimum and maximum default to "0", which
				// parses to 0.
				pnlType.setMINQD(DatatypeConverter.parseUnsignedInt((pnl.getProductListPerCustomer() != null) ? String.valueOf(pnl.getProductListPerCustomer().getMinQtyToDeliver()): "0"));
				pnlType.setMAXQD(DatatypeConverter.parseUnsignedInt((pnl.getProductListPerCustomer() != null) ? String.valueOf(pnl.getProductListPerCustomer().getMaxQtyToDeliver()) : "0"));
				packingNoteLineType.getPNL().add(pnlType);
			}
			// The container is attached after the loop, so it holds all lines in list order.
			packingAssistantCountResponse.setCountProduct(packingNoteLineType);
		}
		return packingAssistantCountResponse;
	}
}
