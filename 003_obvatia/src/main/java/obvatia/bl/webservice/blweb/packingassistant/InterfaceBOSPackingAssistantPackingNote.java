/*
 * Looks a packing note up by its number and answers with the note, its route control and the
 * customer's instructions. When the assistant names a route control other than the note's own, the
 * note's route and route control are reloaded from the note's route control before the answer is
 * built. Customer instructions are gathered into a map keyed by customer ID and passed with the
 * language to the answer builder. Nothing is written; errors are answered, not thrown.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.delivery.PackingNote;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPackingNote;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnoterequest.PackingAssistantPackingnoteRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The packing assistant opens a packing note by its number: the note with its details, containers
 * and the customer's instructions; when the note is on another route control than the one the
 * assistant is packing, the note's route comes along.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantPackingNote extends InterfaceBOSBasicWebSrv {

    private IPDPackingNote pdPackingNote;
    private IPDRouteControl pdRouteControl;
    private IPDCustomer pdCustomer;

    /**
     * Errors are answered, not thrown.
     * @return the body of the answer (PackingAssistantPackingNoteResponse)
     */
    public String processPackingAssistantPackingNote(Session session, PackingAssistantPackingnoteRequest request, ABSServiceHeader header)
            throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        // Read before the try, so a failure to get the user's language is thrown to the caller
        // instead of being answered; the error answer in the finally also needs this ID.
        long languageID = getWebUserLanguage(session).getID();
        try {
            PackingNote packingNote = pdPackingNote.getPackingNoteByNumber(request.getNNR());
            if (packingNote == null) {
                throw new ABSWebServiceException("ABS011", "NNR", " = " + request.getNNR());
            }
            // All three must hold: an RCID was sent, the note has a route control, and their IDs
            // differ. For example, a note on route control 12 requested from route control 7 gets
            // the route and route control of 12 loaded; a request sending 12, or no RCID, leaves
            // the note as loaded.
            if (request.getRCID() != null && packingNote.getRouteControl() != null
                    && packingNote.getRouteControl().getID() != request.getRCID().longValue()) {
                long routeControlID = packingNote.getRouteControl().getID();
                packingNote.setRoute(pdRouteControl.getRouteOfRouteControl(routeControlID, getWebUserLanguage(session)));
                // Replaces the note's route control with the packing-assistant form of the same
                // ID, after its route was read above.
                packingNote.setRouteControl(pdRouteControl.getRouteControlForPackingAssistant(routeControlID));
            }
            HashMap<Long, ArrayList<byte[]>> instructions = new HashMap<Long, ArrayList<byte[]>>();
            long customerID = packingNote.getCustomer().getID();
            ArrayList<byte[]> customerInstructions = pdCustomer.getCustomerInstructions(customerID);
            // Only a non-empty list is put, so a customer without instructions leaves the map
            // empty.
            if (!customerInstructions.isEmpty()) {
                instructions.put(Long.valueOf(customerID), customerInstructions);
            }
            response = ProcessPackingAssistantPackingNote.convertToXML(packingNote, instructions, languageID);
        } catch (ABSWebServiceException webEx) {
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
                if (response == null) {
                    response = ProcessPackingAssistantPackingNote.convertToXML(null, null, languageID);
                }
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
