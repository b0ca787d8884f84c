/*
 * Serves the picking-assistant unique stock item call and converts a UniqueItem into response XML.
 * doExecute unmarshals body and header, sets the request's function from the header, and delegates
 * to a bean from Main. It then marshals that bean's server response as the response header.
 * convertToXML wraps convertPersistentObjectToXML and marshals its result. That method fills one
 * UniqueItemType with the item's primary ID, ID, count-task flag, status code and stockroom
 * location ID.
 */
package obvatia.bl.webservice.process.pickingassistant;

import obvatia.bl.Main;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.pickingassistant.InterfaceBOSPickingAssistantUniqueStockItem;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemrequest.PickingAssistantUniqueStockItemRequest;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemresponse.PickingAssistantUniqueStockItemResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemresponse.UniqueItemType;

import java.io.IOException;

import javax.xml.bind.JAXBException;

public class ProcessPickingAssistantUniqueStockItem extends WebServiceProcess{

	/**
	 * Replaced by a new lookup from Main on every doExecute call.
	 */
	private InterfaceBOSPickingAssistantUniqueStockItem	interfaceBOSPickingAssistantUniqueStockItem;

    @Override
    public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws Exception 
    {
        String jaxbContext ;
        ABSServiceHeader msgHeader;
        PickingAssistantUniqueStockItemRequest request;
        WebServiceResponse webServiceResponse =  new WebServiceResponse();
        interfaceBOSPickingAssistantUniqueStockItem = Main.getBean(InterfaceBOSPickingAssistantUniqueStockItem.class);
     
        jaxbContext = PickingAssistantUniqueStockItemRequest.class.getPackage().getName();
        request = (PickingAssistantUniqueStockItemRequest) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceRequest());
     
        jaxbContext = ABSServiceHeader.class.getPackage().getName();
        msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest());
     
        webServiceRequest.setFunction(msgHeader.getFunction());
     
        webServiceResponse.setWebServiceResponse(interfaceBOSPickingAssistantUniqueStockItem.processPickingAssistantUniqueStockItem(session, request, msgHeader));
     
        jaxbContext = ABSServiceResponse.class.getPackage().getName();
        // The header response is fetched from the bean only after
        // processPickingAssistantUniqueStockItem has run.
        webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSPickingAssistantUniqueStockItem.getABSServerResponse()));
     
        return webServiceResponse;
    }
 
    /**
     * uniqueItem must not be null, since the mapping below dereferences it without a check.
     */
    public static String convertToXML(UniqueItem uniqueItem) throws JAXBException, IOException{

        String jaxbContext = PickingAssistantUniqueStockItemResponse.class.getPackage().getName();
        ObjectFactory objFactory = new ObjectFactory();        
        PickingAssistantUniqueStockItemResponse settingsResponse = convertPersistentObjectToXML(objFactory, uniqueItem);
        String convertedToXML = convertObjectToXML(jaxbContext, settingsResponse);
        return convertedToXML;
             
    }
     
    /**
     * Fields whose source is null are left unset rather than defaulted; the one exception is ICT,
     * which always receives 0 or 1.
     */
    public static PickingAssistantUniqueStockItemResponse convertPersistentObjectToXML(ObjectFactory objFactoryResp, 
            UniqueItem uniqueItem) {
         
        PickingAssistantUniqueStockItemResponse uniqueStockItemResponse = objFactoryResp.createPickingAssistantUniqueStockItemResponse();
        UniqueItemType uniqueItemType = objFactoryResp.createUniqueItemType();

        if (uniqueItem.getPrimaryID() != null) {
            // The primary ID is held as a string and parsed to long, so a non-numeric value throws
            // NumberFormatException and no response is built. For example "1234" gives UCD 1234
            // and ICT 0.
            uniqueItemType.setUCD(Long.parseLong(uniqueItem.getPrimaryID()));
        }
        uniqueItemType.setUID(uniqueItem.getID());
        // if there's a primary ID this is not an item count task.
        uniqueItemType.setICT(uniqueItem.getPrimaryID() != null ?  0l : 1l);
        if (uniqueItem.getStatus() != null) {
            // The status code is written only when a status is present.
            uniqueItemType.setSC(ABSUtil.formatXMLString(uniqueItem.getStatus().getCode()));      
        }
        // SLID is set only when both the fixed info and its stockroom location exist; otherwise
        // the element is left out.
        if (uniqueItem.getUniqueItemFixedInfo() != null && uniqueItem.getUniqueItemFixedInfo().getStockRoomLocation() != null) {
            uniqueItemType.setSLID(uniqueItem.getUniqueItemFixedInfo().getStockRoomLocation().getID());
        }
        
        uniqueStockItemResponse.setUniqueItemLine(uniqueItemType);
        return uniqueStockItemResponse;
    }
     

}
