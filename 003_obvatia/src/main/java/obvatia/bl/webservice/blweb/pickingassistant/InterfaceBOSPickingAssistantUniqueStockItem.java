/*
 * Answers a picking-assistant look-up of one unique item by its ID code. It reads the item,
 * reports an unknown code as business error ABS020, and converts the item to the answer's XML. Its
 * error answer is an empty response object from the generated ObjectFactory, marshalled with the
 * response class's package name. Other exceptions are logged and answered as a generic Error,
 * before the web service log and message are written.
 */
package obvatia.bl.webservice.blweb.pickingassistant;

import obvatia.bl.scan.UniqueItem;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantUniqueStockItem;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemrequest.PickingAssistantUniqueStockItemRequest;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemresponse.PickingAssistantUniqueStockItemResponse;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The picking assistant's look-up of a unique item in stock by its ID code: its status and the
 * stockroom location it is stored at.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPickingAssistantUniqueStockItem extends InterfaceBOSBasicWebSrv {

    /**
     * Finds unique items by their primary ID code. A null result means no item has that code.
     */
    private IPDUniqueItem pdUniqueItem;

    /**
     * Errors are answered, not thrown; their answer has no item.
     * @return the body of the answer (PickingAssistantUniqueStockItemResponse)
     */
    public String processPickingAssistantUniqueStockItem(Session session, PickingAssistantUniqueStockItemRequest request,
            ABSServiceHeader header) throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        try {
            // The request's code is used as given for the look-up.
            UniqueItem uniqueItem = pdUniqueItem.getUniqueStockItemByPrimaryID(request.getUCD());
            if (uniqueItem == null) {
                // The addition repeats the code sent, so code X1 gives " = X1" next to the element
                // UCD.
                throw new ABSWebServiceException("ABS020", "UCD", " = " + request.getUCD());
            }
            response = ProcessPickingAssistantUniqueStockItem.convertToXML(uniqueItem);
        } catch (ABSWebServiceException webEx) {
            // Business errors are only answered, not logged.
            codeError = webEx.getMessage();
            codeAdittion = webEx.getAditionalErrorMessage();
            returnCode = "ERROR";
        } catch (Exception ex) {
            codeError = "Error";
            codeAdittion = " Error in processing " + ex.getMessage();
            returnCode = "ERROR";
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error !error : " + ex.getMessage());
        } finally {
            try {
                // After any failure an empty response, holding no item, is marshalled as the body.
                if (response == null) {
                    // The package name of the generated response class tells the marshaller which
                    // bindings to use.
                    response = WebServiceProcess.convertObjectToXML(PickingAssistantUniqueStockItemResponse.class.getPackage().getName(),
                            new ObjectFactory().createPickingAssistantUniqueStockItemResponse());
                }
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                // A failure here is only logged, and the method still returns whatever response
                // holds.
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
