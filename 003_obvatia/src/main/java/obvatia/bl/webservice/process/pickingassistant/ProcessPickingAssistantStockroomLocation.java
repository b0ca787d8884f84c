/*
 * Serves the picking-assistant stockroom location call and converts a StockRoomLocation into
 * response XML. doExecute unmarshals body and header and stamps the header's function on the
 * request. It then runs the bean from Main and marshals that bean's server response as the
 * response header. The static pair convertToXML and convertPersistentObjectToXML build the
 * generated response through its ObjectFactory and marshal it to a string. They copy the
 * location's ID, codes, picking sequence and the date of its last inventory check.
 */
package obvatia.bl.webservice.process.pickingassistant;

import obvatia.bl.Main;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.pickingassistant.InterfaceBOSPickingAssistantStockroomLocation;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationrequest.PickingAssistantStockroomLocationRequest;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationresponse.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationresponse.PickingAssistantStockroomLocationResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationresponse.PickingAssistantStockroomLocationType;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Calendar;

import javax.xml.bind.JAXBException;

public class ProcessPickingAssistantStockroomLocation extends WebServiceProcess{

	/**
	 * Overwritten with a fresh lookup from Main each time doExecute runs.
	 */
	private InterfaceBOSPickingAssistantStockroomLocation interfaceBOSPickingAssistantStockroomLocation;

    @Override
    public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws Exception 
    {
        String jaxbContext ;
        ABSServiceHeader msgHeader;
        PickingAssistantStockroomLocationRequest request;
        WebServiceResponse webServiceResponse =  new WebServiceResponse();
        interfaceBOSPickingAssistantStockroomLocation = Main.getBean(InterfaceBOSPickingAssistantStockroomLocation.class);
     
        jaxbContext = PickingAssistantStockroomLocationRequest.class.getPackage().getName();
        request = (PickingAssistantStockroomLocationRequest) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceRequest());
     
        jaxbContext = ABSServiceHeader.class.getPackage().getName();
        msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest());
     
        // The header's function is set on the request before the bean processes it.
        webServiceRequest.setFunction(msgHeader.getFunction());
     
        webServiceResponse.setWebServiceResponse(interfaceBOSPickingAssistantStockroomLocation.processPickingAssistantStockroomLocation(session, request, msgHeader));
     
        jaxbContext = ABSServiceResponse.class.getPackage().getName();
        // Read from the bean after processPickingAssistantStockroomLocation, since the header
        // response is the state that call leaves behind.
        webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSPickingAssistantStockroomLocation.getABSServerResponse()));
     
        return webServiceResponse;

         
    }
 
    /**
     * Marshals the result of convertPersistentObjectToXML using the response class's package as
     * the JAXB context; a null location still yields XML with an empty location element.
     */
    public static String convertToXML(StockRoomLocation stockroomLocation) throws JAXBException, IOException{

        String jaxbContext = PickingAssistantStockroomLocationResponse.class.getPackage().getName();
        ObjectFactory objFactory = new ObjectFactory();        
        PickingAssistantStockroomLocationResponse stockroomLocationResponse = convertPersistentObjectToXML(objFactory, stockroomLocation);
        String convertedToXML = convertObjectToXML(jaxbContext, stockroomLocationResponse);
        return convertedToXML;
             
    }
     
    /**
     * Always sets a StockroomLocation element on the response. For a null location it is an empty
     * type with none of its fields filled.
     */
    public static PickingAssistantStockroomLocationResponse convertPersistentObjectToXML(ObjectFactory objFactoryResp, 
            StockRoomLocation stockroomLocation) {
         
        PickingAssistantStockroomLocationResponse stockroomLocationResponse = objFactoryResp.createPickingAssistantStockroomLocationResponse();
        PickingAssistantStockroomLocationType stockroomLocationType = objFactoryResp.createPickingAssistantStockroomLocationType();
        // Created up front; when the location exists but has no last-check date, this stamp is
        // still attached with year, month and day left unset.
        DateTimeStamp dateLastInvCheck = objFactoryResp.createDateTimeStamp();

        if (stockroomLocation != null) {
            stockroomLocationType.setSLID(stockroomLocation.getID());
            stockroomLocationType.setAC(ABSUtil.formatXMLString(stockroomLocation.getAreaCode()));      
            stockroomLocationType.setRC(ABSUtil.formatXMLString(stockroomLocation.getRowCode()));  
            stockroomLocationType.setLC(ABSUtil.formatXMLString(stockroomLocation.getLocationCode())); 
            // The picking sequence is converted to BigInteger to fit the XML integer field.
            stockroomLocationType.setPS(BigInteger.valueOf(stockroomLocation.getPickingSequence()));
            if (stockroomLocation.getDateLastInvCheck() != null) {
                // Calendar.getInstance uses the JVM's default time zone, so the year, month and
                // day written depend on that zone; the time of day is dropped.
                Calendar cal = Calendar.getInstance();
                cal.setTime(stockroomLocation.getDateLastInvCheck());
                dateLastInvCheck.setYear(BigInteger.valueOf(cal.get(Calendar.YEAR)));
                // Calendar months count from 0, so one is added: a March date gives MONTH 2 and is
                // written as 3.
                dateLastInvCheck.setMonth(BigInteger.valueOf(cal.get(Calendar.MONTH) + 1));
                dateLastInvCheck.setDay(BigInteger.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
            }
            // DLIV is attached only inside the null check, so a null location gets no date element
            // at all.
            stockroomLocationType.setDLIV(dateLastInvCheck);
        }
        
        stockroomLocationResponse.setStockroomLocation(stockroomLocationType);
        return stockroomLocationResponse;
    }
     

}
