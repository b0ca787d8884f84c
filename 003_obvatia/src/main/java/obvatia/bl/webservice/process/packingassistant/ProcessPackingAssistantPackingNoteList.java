/*
 * Serves the packing-assistant request for a list of packing notes and builds the XML that lists
 * them. doExecute unmarshals the request body and the service header, copies the header's function
 * onto the request, and hands both to the business bean. It then stores the bean's result as the
 * response body and the bean's server response, marshalled, as the response header. The static
 * convertToXML turns a list of PackingNote objects into a response object through
 * convertPersistenObjectToToXML and marshals it to a string.
 */
package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantPackingNoteList;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistrequest.PackingAssistantPackingNoteListRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistresponse.PackingAssistantPackingNoteListResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistresponse.PackingAssistantPackingNoteType;

import java.util.ArrayList;

public class ProcessPackingAssistantPackingNoteList extends WebServiceProcess
{
	/**
	 * Business bean, looked up again on every doExecute call; the header response is later read
	 * from this same instance.
	 */
	private InterfaceBOSPackingAssistantPackingNoteList interfaceBOSPackingAssistantPackingNoteList;

	@SuppressWarnings("unchecked")
	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOSPackingAssistantPackingNoteList = Main.getBean(InterfaceBOSPackingAssistantPackingNoteList.class);
		/*
		 * Unmarshalling Packingassistantpackingnotelistrequest request
		 */
		String jaxbContext = PackingAssistantPackingNoteListRequest.class.getPackage().getName();
		// The request body must be a String of XML matching the request binding package; the cast
		// throws ClassCastException for any other type.
		PackingAssistantPackingNoteListRequest request = (PackingAssistantPackingNoteListRequest) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceRequest());
		/*
		 * Unmarshalling ABSServiceHeader request
		 */
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest());
		// The function named in the header is copied onto the request object before the business
		// call runs.
		webServiceRequest.setFunction(msgHeader.getFunction());

		/*
		 * Process the request
		 */
		webServiceResponse.setWebServiceResponse(interfaceBOSPackingAssistantPackingNoteList.processPackingAssistantPackingNote(session, request, msgHeader));
		/*
		 * Marshalling ABSServiceHeader response
		 */
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// Read from the bean only after the processing call has returned, then marshalled with the
		// service response binding package.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSPackingAssistantPackingNoteList.getABSServerResponse()));

		return webServiceResponse;
	}

	/**
	 * Converts a list of packing notes to a xml format.
	 * 
	 * @param pnList
	 *            the packing note list
	 * @return the string converted
	 * @throws Exception
	 *             the exception
	 */
	public static String convertToXML(ArrayList<PackingNote> pnList) throws Exception
	{
		// The JAXB context path is the package name of the generated response classes, built the
		// same way doExecute builds its paths.
		String jaxbContext = PackingAssistantPackingNoteListResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();

		PackingAssistantPackingNoteListResponse packingnoteResponse = convertPersistenObjectToToXML(objFactory, pnList);
		String convertedToXML = convertObjectToXML(jaxbContext, packingnoteResponse);
		return convertedToXML;
	}

	/**
	 * Converts a PersistenObject to a PackingAssistantPackingNoteListResponse object.
	 * 
	 * @param objFactoryResp
	 *            the objFactoryResp
	 * @param pnList
	 *            the pnList
	 * @return the PackingAssistantPackingNoteListResponse converted object
	 */
	public static PackingAssistantPackingNoteListResponse convertPersistenObjectToToXML(ObjectFactory objFactoryResp, ArrayList pnList)
	{
		PackingAssistantPackingNoteListResponse packingNoteListResponse = objFactoryResp.createPackingAssistantPackingNoteListResponse();
		// One container collects every note entry; it is attached to the response only when a list
		// is given.
		PackingAssistantPackingNoteType packingNoteType = objFactoryResp.createPackingAssistantPackingNoteType();

		// With a null list the response carries no packing note element; an empty list yields the
		// element with no entries.
		if (pnList != null)
		{
			// The raw list is cast, so each element must be a PackingNote or the loop throws
			// ClassCastException.
			for (PackingNote pn : (ArrayList<PackingNote>) pnList)
			{
				PackingAssistantPackingNoteType.PNT pntType = objFactoryResp.createPackingAssistantPackingNoteTypePNT();
				// The customer name passes through ABSUtil.formatXMLString before being stored;
				// the same customer also supplies the suppress-print flag below, so a note without
				// a customer fails here.
				pntType.setCN(ABSUtil.formatXMLString(pn.getCustomer().getName()));
				pntType.setNNR(pn.getNoteNumber());
				pntType.setPNID(pn.getID());
				pntType.setSP(pn.getCustomer().isSuppressPrintDelNote());

				packingNoteType.getPNT().add(pntType);

				// Set after the entry is added, but the list holds the same object, so the
				// container count still reaches the output.
				pntType.setPNCN(pn.getContainersNumber());
			}

			packingNoteListResponse.setPackingNote(packingNoteType);
		}

		return packingNoteListResponse;
	}
}
