/*
 * Serves the packing-assistant route request and builds the XML route overview. doExecute
 * unmarshals the request body and service header, copies the header function onto the request,
 * runs the route business bean, and stores its result as the body and its marshalled server
 * response as the header. The static convertToXML maps a list of RouteControl objects through
 * convertPersistenObjectToXML into one entry per route with its ID, number, description and three
 * quantities. Marshalling errors surface as JAXBException or IOException.
 */
package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantRoute;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantrouterequest.PackingAssistantRouteRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantrouteresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantrouteresponse.PackingAssistantRouteResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantrouteresponse.PackingAssistantRouteType;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.bind.JAXBException;

public class ProcessPackingAssistantRoute extends WebServiceProcess
{
	/**
	 * Route business bean, looked up again on every doExecute call; its server response is read
	 * after processing.
	 */
	private InterfaceBOSPackingAssistantRoute interfaceBOSPackingAssistantRoute;

	@SuppressWarnings("unchecked")
	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOSPackingAssistantRoute = Main.getBean(InterfaceBOSPackingAssistantRoute.class);
		/*
		 * Unmarshalling Packingassistantrouterequest request
		 */
		String jaxbContext = PackingAssistantRouteRequest.class.getPackage().getName();
		// The body must be a String of XML for the route request binding package, or the cast
		// throws.
		PackingAssistantRouteRequest request = (PackingAssistantRouteRequest) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceRequest());
		/*
		 * Unmarshalling ABSServiceHeader request
		 */
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest());
		// The header's function is copied onto the request before the business call.
		webServiceRequest.setFunction(msgHeader.getFunction());

		/*
		 * Process the request
		 */
		webServiceResponse.setWebServiceResponse(interfaceBOSPackingAssistantRoute.processPackingAssistantRoute(session, request, msgHeader));
		/*
		 * Marshalling ABSServiceHeader response
		 */
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// Fetched from the bean only after the processing call has returned.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSPackingAssistantRoute.getABSServerResponse()));

		return webServiceResponse;
	}

	/**
	 * Converts a rc object to a xml format.
	 * 
	 * @param rcList
	 *            the rc list
	 * @return the string converted
	 * @throws JAXBException
	 *             the jAXB exception
	 * @throws IOException
	 *             the IO exception
	 */
	public static String convertToXML(ArrayList<RouteControl> rcList) throws JAXBException, IOException
	{
		// Context path is the package of the generated route response classes.
		String jaxbContext = PackingAssistantRouteResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();

		PackingAssistantRouteResponse routeResponse = convertPersistenObjectToXML(objFactory, rcList);
		String convertedToXML = convertObjectToXML(jaxbContext, routeResponse);

		return convertedToXML;
	}

	/**
	 * Converts a rc PersistenObject to a RouteResponse Object.
	 * 
	 * @param objFactoryResp
	 *            the objFactoryResp
	 * @param rcList
	 *            the rc list
	 * @return the RouteResponse converted object
	 */
	public static PackingAssistantRouteResponse convertPersistenObjectToXML(ObjectFactory objFactoryResp, ArrayList rcList)
	{
		PackingAssistantRouteResponse routeResponse = objFactoryResp.createPackingAssistantRouteResponse();
		// A single route container gathers all entries and is attached only when a list is given.
		PackingAssistantRouteType routeType = objFactoryResp.createPackingAssistantRouteType();

		// A null list returns the bare response without a route control element; an empty list
		// runs to the end and attaches an element with no entries.
		if (rcList == null)
		{
			return routeResponse;
		}

		// The raw list is cast, so each element must be a RouteControl or the loop throws
		// ClassCastException.
		for (RouteControl rc : (ArrayList<RouteControl>) rcList)
		{
			PackingAssistantRouteType.R r = objFactoryResp.createPackingAssistantRouteTypeR();
			r.setRCID(rc.getID());
			// getDTORoute is dereferenced without a check, so every RouteControl needs an attached
			// route.
			r.setRNR(rc.getDTORoute().getRouteNumber());
			r.setD(ABSUtil.formatXMLString(rc.getDTORoute().getDescription()));
			// Each quantity goes through Integer.valueOf and is unwrapped back to an int before
			// being set.
			r.setQN(Integer.valueOf(rc.getQtyNew()).intValue());
			r.setQP(Integer.valueOf(rc.getQtyInProgress()).intValue());
			r.setQC(Integer.valueOf(rc.getQtyCompleted()).intValue());

			routeType.getR().add(r);
		}

		routeResponse.setRouteControl(routeType);

		return routeResponse;
	}
}
