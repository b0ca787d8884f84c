/*
 * Answers a picking-assistant look-up of a stockroom location by the ID code on it. It loads the
 * location and converts it to the answer's XML. An unknown code is answered as business error
 * ABS019 with the element SLUI and the code sent. Other exceptions are logged and answered as a
 * generic Error. The finally block builds an answer from null when none was made, then writes the
 * web service log and message.
 */
package obvatia.bl.webservice.blweb.pickingassistant;

import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantStockroomLocation;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationrequest.PickingAssistantStockroomLocationRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The picking assistant's look-up of a stockroom location by the ID code on it.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPickingAssistantStockroomLocation extends InterfaceBOSPickingAssistantWebSrv {

    /**
     * Errors are answered, not thrown.
     * @return the body of the answer (PickingAssistantStockroomLocationResponse)
     */
    public String processPickingAssistantStockroomLocation(Session session, PickingAssistantStockroomLocationRequest request,
            ABSServiceHeader header) throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        try {
            // Throws ABS019 with the addition " = " plus the code when no location has it, so no
            // answer is built here.
            StockRoomLocation location = loadStockRoomLocation(request.getSLUI(), "SLUI");
            response = ProcessPickingAssistantStockroomLocation.convertToXML(location);
        } catch (ABSWebServiceException webEx) {
            // Business errors are answered with their own code and additional message, without
            // logging.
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
                // Reached only after a failure; the null location yields the empty answer.
                if (response == null) {
                    response = ProcessPickingAssistantStockroomLocation.convertToXML(null);
                }
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
