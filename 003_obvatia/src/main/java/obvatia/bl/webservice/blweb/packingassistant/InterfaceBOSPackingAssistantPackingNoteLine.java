/*
 * Answers with the lines of a packing note in the web user's language. The note is loaded first,
 * and any error it raises is answered before any line is read; the lines themselves are read by
 * the request's PNID. Nothing is written, so there is no update-mode check and no transaction.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPackingNoteLine;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelinerequest.PackingAssistantPackingnoteLineRequest;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The packing assistant's list of the lines of a packing note: what is to be delivered and what is
 * packed so far.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantPackingNoteLine extends InterfaceBOSPackingAssistantWebSrv {

    /**
     * Reads the lines of a note in a given language.
     */
    private IPDPackingNoteLine pdPackingNoteLine;

    /**
     * Errors are answered, not thrown.
     * @return the body of the answer (PackingAssistantPackingNoteLineResponse)
     */
    public String processPackingAssistantPackingNote(Session session, PackingAssistantPackingnoteLineRequest request,
            ABSServiceHeader header) throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        // Read before the try, so its failure is thrown to the caller; the error answer in the
        // finally also needs it.
        Language language = getWebUserLanguage(session);
        try {
            // Its result is not kept; it only stops the call with its error before the lines are
            // read.
            loadPackingNote(request.getPNID());
            ArrayList<PackingNoteLine> lines = pdPackingNoteLine.getLinesOfPackingNote(request.getPNID(), language);
            response = ProcessPackingAssistantPackingNoteLine.convertToXML(lines, request.getPNID(), returnCode, language);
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
                    // Error answer: no lines, but the request's PNID and returnCode ERROR.
                    response = ProcessPackingAssistantPackingNoteLine.convertToXML(null, request.getPNID(), returnCode, language);
                }
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
