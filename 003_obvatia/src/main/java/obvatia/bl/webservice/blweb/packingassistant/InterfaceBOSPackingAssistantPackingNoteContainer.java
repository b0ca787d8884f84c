/*
 * Links a container, found by its ID code, to an open packing note and answers with the note, all
 * in one committed transaction. The call must be in update mode for the note. The note is loaded
 * and checked open before the container is looked up; the link is then written and the note marked
 * in progress. Any error rolls back the link and the status change and is answered with no note.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPackingNoteContainer;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.delivery.IPDContainer;
import obvatia.dal.delivery.IPDPackingNoteContainer;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotecontainerrequest.PackingAssistantPackingNoteContainerRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The packing assistant links a container to a packing note that is being packed; the note comes
 * back.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantPackingNoteContainer extends InterfaceBOSPackingAssistantWebSrv {

    /**
     * Finds containers by their ID code, sent as CPID.
     */
    private IPDContainer pdContainer;
    private IPDPackingNoteContainer pdPackingNoteContainer;

    /**
     * In update mode only. Errors are answered, not thrown; the work of a failed call is rolled
     * back.
     * @return the body of the answer (PackingAssistantPackingNoteContainerResponse)
     */
    @AbsTransactional(doCommit = true)
    public String processPackingAssistantPackingNote(Session session, PackingAssistantPackingNoteContainerRequest request,
            ABSServiceHeader header) throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        try {
            if (!isUpdateMode(header, request.getPNID())) {
                throw new ABSWebServiceException("ABS006");
            }
            // Loaded before the container, so a note error is reported even when CPID is also
            // wrong.
            PackingNote packingNote = loadOpenPackingNote(request.getPNID());
            Container container = pdContainer.getContainerByIDCode(request.getCPID());
            if (container == null) {
                // An unknown container code is answered as ABS018 with the code sent.
                throw new ABSWebServiceException("ABS018", "CPID", " = " + request.getCPID());
            }
            pdPackingNoteContainer.linkContainer(packingNote.getID(), container);
            // After the link, so the note is marked only when the link was written; a failure in
            // either step is undone by the rollback below.
            markInProgress(packingNote);
            response = ProcessPackingAssistantPackingNoteContainer.convertToXML(packingNote);
        } catch (ABSWebServiceException webEx) {
            codeError = webEx.getMessage();
            codeAdittion = webEx.getAditionalErrorMessage();
            returnCode = "ERROR";
            Transaction.rollback();
        } catch (Exception ex) {
            codeError = "Error";
            codeAdittion = " Error in processing " + ex.getMessage();
            returnCode = "ERROR";
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error !error : " + ex.getMessage());
            Transaction.rollback();
        } finally {
            try {
                if (response == null) {
                    // Null only after an error, so the answer then carries no note; the error
                    // codes go separately to the log and message.
                    response = ProcessPackingAssistantPackingNoteContainer.convertToXML(null);
                }
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
