/*
 * Answers a picking-assistant request for what a stockroom location holds. It finds the location
 * by the request's code and collects its stock lines in the web user's language, along with the
 * location's codes. Then it converts them to the answer's XML. An unknown code is answered as
 * business error ABS019; other exceptions are logged and answered as a generic Error. The finally
 * block builds an answer from null and writes the web service log and message.
 */
package obvatia.bl.webservice.blweb.pickingassistant;

import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantStockedItems;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsrequest.PickingAssistantStockedItemsRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The picking assistant's list of what a stockroom location holds, per stock line.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPickingAssistantStockedItems extends InterfaceBOSPickingAssistantWebSrv {

    /**
     * Errors are answered, not thrown.
     * @return the body of the answer (PickingAssistantStockedItemsResponse)
     */
    public String processPickingAssistantStockedItems(Session session, PickingAssistantStockedItemsRequest request, ABSServiceHeader header)
            throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        try {
            // Throws ABS019 naming the element SLUI when no location has the code.
            StockRoomLocation location = loadStockRoomLocation(request.getSLUI(), "SLUI");
            // The request's code is passed on as given and returned in the answer next to the
            // area, row and location codes.
            response = ProcessPickingAssistantStockedItems.convertToXML(getStockedItems(location, request.getSLUI(),
                    getWebUserLanguage(session)));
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
                // Reached only after a failure, as the try sets response on success.
                if (response == null) {
                    response = ProcessPickingAssistantStockedItems.convertToXML(null);
                }
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
