/*
 * Adds a counted quantity to one line of a packing note and answers all lines of the note with
 * their new amounts, under AbsTransactional. The request must be in update mode and must name a
 * line of the note it names. The note is loaded through loadOpenPackingNote before any line is
 * changed, and markInProgress runs after the update. Any failure is answered as an error and rolls
 * back the call's writes, and the call is logged in every case.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantCount;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingassistantcountrequest.PackingAssistantCountRequest;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The packing assistant counts pieces of a line of a packing note: they are added to the pieces
 * packed of the line, and the note's lines come back with their totals.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantCount extends InterfaceBOSPackingAssistantWebSrv {

    private IPDPackingNoteLine pdPackingNoteLine;

    /**
     * In update mode only. Errors are answered, not thrown; the work of a failed call is rolled
     * back.
     * @return the body of the answer (PackingAssistantCountResponse)
     */
    @AbsTransactional(doCommit = true)
    public String processPackingAssistantPackingNote(Session session, PackingAssistantCountRequest request, ABSServiceHeader header)
            throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        Language language = getWebUserLanguage(session);
        try {
            // Besides the check, this sets recordID to the line id PNLID, so the log entry names
            // the counted line even if a later step fails; outside update mode the answer is
            // ABS006.
            if (!isUpdateMode(header, request.getPNLID())) {
                throw new ABSWebServiceException("ABS006");
            }
            PackingNote packingNote = loadOpenPackingNote(request.getPNID());
            PackingNoteLine counted = null;
            // Only lines of the note PNID are searched, so a line of another note gives ABS015.
            // The loop has no break, so the last line with a matching id is kept.
            for (PackingNoteLine line : pdPackingNoteLine.getLinesOfPackingNote(request.getPNID(), language)) {
                if (line.getID() == request.getPNLID()) {
                    counted = line;
                }
            }
            if (counted == null) {
                throw new ABSWebServiceException("ABS015", "PNLID", " = " + request.getPNLID());
            }
            // The count is added to what is already packed: 10 delivered plus Q 3 stores 13. The
            // scanned bundles are written back unchanged.
            pdPackingNoteLine.updateDeliveredAmount(counted.getID(), counted.getDeliveredAmount() + request.getQ(),
                    counted.getScannedBundles());
            markInProgress(packingNote);
            // The lines are read again after the update, so the answer shows the new totals.
            ArrayList<PackingNoteLine> lines = pdPackingNoteLine.getLinesOfPackingNote(request.getPNID(), language);
            response = ProcessPackingAssistantCount.convertToXML(lines, request.getPNID(), returnCode, language);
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
                    // After a failure returnCode is "ERROR" here, and the empty answer carries it
                    // together with the note's id.
                    response = ProcessPackingAssistantCount.convertToXML(null, request.getPNID(), returnCode, language);
                }
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
