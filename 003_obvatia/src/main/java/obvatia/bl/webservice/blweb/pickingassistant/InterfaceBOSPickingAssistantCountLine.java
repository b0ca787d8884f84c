/*
 * Answers a picking-assistant count-line request. It finds the stockroom location by the request's
 * code and reads the requested stock line's count line there in the web user's language. Then it
 * converts that line to the answer's XML. A missing location or stock line is answered with its
 * business error code. Other exceptions are logged and answered as a generic Error, and the
 * finally block builds an answer from null and logs the call.
 */
package obvatia.bl.webservice.blweb.pickingassistant;

import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantCountLine;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlinerequest.PickingAssistantCountLineRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The picking assistant's count line of a stock line at a stockroom location: what it is, how many
 * pieces of it are expected there and how many were counted last.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPickingAssistantCountLine extends InterfaceBOSPickingAssistantWebSrv {

    /**
     * Errors are answered, not thrown.
     * @return the body of the answer (PickingAssistantCountLineResponse)
     */
    public String processPickingAssistantCountLine(Session session, PickingAssistantCountLineRequest request, ABSServiceHeader header)
            throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        try {
            // Throws ABS019 naming the element SLUI when no location has that code, so the count
            // line is then never read.
            StockRoomLocation location = loadStockRoomLocation(request.getSLUI(), "SLUI");
            // getCountLine throws ABS021 when the location has no such stock line. Otherwise it
            // stamps the line with the request's code and the location's area, row and location
            // codes.
            response = ProcessPickingAssistantCountLine.convertToXML(getCountLine(location, request.getSLUI(), request.getSRG(),
                    getWebUserLanguage(session)));
        } catch (ABSWebServiceException webEx) {
            // Business errors are not logged, only answered with their own code and additional
            // message.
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
                // Reached only after a failure, since every successful path sets response.
                if (response == null) {
                    response = ProcessPickingAssistantCountLine.convertToXML(null);
                }
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
