/*
 * Handles the web-service call that returns a customer's delivery dates and builds that reply from
 * DTODate records. doExecute unmarshals the body and header, records the header's function, lets
 * the InterfaceBOSAppCPCustDate bean process the request, and marshals the bean's server response
 * as the reply header. The static converters turn each DTODate into a delivery-date entry carrying
 * the date, the ordered flag and an optional deadline.
 */
package obvatia.bl.webservice.process.laundryorder;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.blweb.laundryorder.InterfaceBOSAppCPCustDate;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.dto.DTODate;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.appcpcustdaterequest.AppCPCustDateRequest;
import obvatia.webservice.generated.xmlbindings.appcpcustdateresponse.AppCPCustDateResponse;
import obvatia.webservice.generated.xmlbindings.appcpcustdateresponse.DeliveryDateType;
import obvatia.webservice.generated.xmlbindings.appcpcustdateresponse.ObjectFactory;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

public class ProcessAppCPCustDate extends WebServiceProcess
{
	/**
	 * Set from Main on every doExecute call and then read twice in that call, first for processing
	 * and then for the server response. It keeps the bean of the latest call.
	 */
	private InterfaceBOSAppCPCustDate interfaceBOSAppCPDate;
	
	public ProcessAppCPCustDate()
	{	      
	}

	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest)
			throws Exception
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOSAppCPDate = Main.getBean(InterfaceBOSAppCPCustDate.class);
		String jaxbContext = AppCPCustDateRequest.class.getPackage().getName();
		AppCPCustDateRequest request = (AppCPCustDateRequest) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceRequest());		
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest());		
		webServiceRequest.setFunction(msgHeader.getFunction());
		webServiceResponse.setWebServiceResponse(interfaceBOSAppCPDate.processAppCPDate(session, request, msgHeader));
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, 
				interfaceBOSAppCPDate.getABSServerResponse()));
		return webServiceResponse;
	}
	
	/**
	 * Marshals the response built by convertPersistenObjectToXML, using the AppCPCustDateResponse
	 * package as the JAXB context.
	 */
	public static String convertToXML(ArrayList deliveryDateList) throws Exception {
		String jaxbContext = AppCPCustDateResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		AppCPCustDateResponse appCPDateResponseType = convertPersistenObjectToXML(objFactory, deliveryDateList);
		String convertedToXML = convertObjectToXML(jaxbContext, appCPDateResponseType);
		return convertedToXML;
	}

	
	public static AppCPCustDateResponse convertPersistenObjectToXML(ObjectFactory objFactoryResp,
			ArrayList deliveryDateList) {		
		AppCPCustDateResponse appCPDateResponse = objFactoryResp.createAppCPCustDateResponse();
		obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactoryTypes  = new obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory();
		DeliveryDateType deliveryDateType = new obvatia.webservice.generated.xmlbindings.appcpcustdateresponse.ObjectFactory().createDeliveryDateType();
		// A null list gives a response whose DL list is empty rather than an error.
		if (deliveryDateList != null ) {
			// The list is raw, so each element is cast to DTODate as it is read; any other element
			// type throws ClassCastException here.
			for (Iterator<DTODate> iterator = (deliveryDateList).iterator(); iterator.hasNext();) {
				 DTODate dtoDate = iterator.next();
				 Date dd= dtoDate.getNextDeliveryDate();
				 // A new entry is created for each date so that every element added to DL is a
				 // separate object. Reusing the one made above the loop would leave every entry
				 // holding the last date.
				 deliveryDateType = new obvatia.webservice.generated.xmlbindings.appcpcustdateresponse.ObjectFactory().createDeliveryDateType();
				 deliveryDateType.setDVDAY(InterfaceBOSBasicWebSrv.convertFromDateToDateTimaStamp(objFactoryTypes, dd , false));
				 deliveryDateType.setORD(dtoDate.isOrdered());
				 DateTimeStamp dateTimeStampDeadline=InterfaceBOSBasicWebSrv.convertFromSQLTimestampToDateTimeStampType(objFactoryTypes, dtoDate.getDeadlineTime());
				 // The deadline element is left out whenever the converter returns null for the
				 // deadline time.
				 if(dateTimeStampDeadline!=null)
					 deliveryDateType.setDD(dateTimeStampDeadline);
				  appCPDateResponse.getDL().add(deliveryDateType);
			}
		}
		return appCPDateResponse;
		}
}
