/*
 * Answers with the packing notes of the route control named in the request. The notes are read in
 * one query and handed to the answer builder; any exception is logged and answered as a generic
 * error with an empty answer. Nothing is written and no update mode is needed.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.delivery.PackingNote;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPackingNoteList;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistrequest.PackingAssistantPackingNoteListRequest;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The packing assistant's list of the packing notes of a route control.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantPackingNoteList extends InterfaceBOSBasicWebSrv {

    /**
     * Reads the packing notes of a route control.
     */
    private IPDPackingNote pdPackingNote;

    /**
     * Errors are answered, not thrown.
     * @return the body of the answer (PackingAssistantPackingNoteListResponse)
     */
    public String processPackingAssistantPackingNote(Session session, PackingAssistantPackingNoteListRequest request,
            ABSServiceHeader header) throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        try {
            ArrayList<PackingNote> packingNotes = pdPackingNote.getPackingNotesOfRouteControl(request.getRCID());
            response = ProcessPackingAssistantPackingNoteList.convertToXML(packingNotes);
        } catch (Exception ex) {
            codeError = "Error";
            codeAdittion = " Error in processing " + ex.getMessage();
            returnCode = "ERROR";
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error !error : " + ex.getMessage());
        } finally {
            try {
                if (response == null) {
                    // Null only after an error; the answer is then built from no list.
                    response = ProcessPackingAssistantPackingNoteList.convertToXML(null);
                }
                // Its failures are only logged, as in the other packing-assistant calls.
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
