/*
 * Sets the delivered quantity of chosen lines of an open packing note in one committed
 * transaction. The call must be in update mode for the note. The note's lines are read once into a
 * map by ID, each requested line is checked against that map and written, and only then is the
 * note marked in progress. Any error rolls back every write and is answered for the note number
 * sent.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantDeliveredQuantity;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingassistantdeliveredquantityrequest.PackingAssistantDeliveredQuantityRequest;

import java.util.HashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The packing assistant records the pieces packed of lines of a packing note: each line named gets
 * the quantity given.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantDeliveredQuantity extends InterfaceBOSPackingAssistantWebSrv {

    private IPDPackingNoteLine pdPackingNoteLine;

    /**
     * In update mode only. Errors are answered, not thrown; the work of a failed call is rolled
     * back.
     * @return the body of the answer (PackingAssistantDeliveredQuantityResponse)
     */
    @AbsTransactional(doCommit = true)
    public String processPackingAssistantDeliveredQuantity(Session session, PackingAssistantDeliveredQuantityRequest request,
            ABSServiceHeader header) throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        try {
            if (!isUpdateMode(header, request.getPNID())) {
                throw new ABSWebServiceException("ABS006");
            }
            PackingNote packingNote = loadOpenPackingNote(request.getPNID());
            // Keyed by line ID, so a PNLID that is not a line of this note fails with ABS015
            // instead of updating another note's line.
            HashMap<Long, PackingNoteLine> lines = new HashMap<Long, PackingNoteLine>();
            for (PackingNoteLine line : pdPackingNoteLine.getLinesOfPackingNote(packingNote.getID(), getWebUserLanguage(session))) {
                lines.put(Long.valueOf(line.getID()), line);
            }
            for (PackingAssistantDeliveredQuantityRequest.PNL pnl : request.getPNL()) {
                PackingNoteLine line = lines.get(Long.valueOf(pnl.getPNLID()));
                if (line == null) {
                    throw new ABSWebServiceException("ABS015", "PNLID", " = " + pnl.getPNLID());
                }
                // QD is written as the delivered amount, and the line's scanned-bundle count is
                // passed back unchanged. If a later PNLID fails, the lines already written here
                // are undone by the rollback in the catch.
                pdPackingNoteLine.updateDeliveredAmount(line.getID(), pnl.getQD(), line.getScannedBundles());
            }
            // Reached only when every line was written; an empty PNL list changes no line but
            // still marks the note.
            markInProgress(packingNote);
            response = ProcessPackingAssistantDeliveredQuantity.convertToXML(packingNote.getID(), returnCode);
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
                // Null only after an error, when the catch has already set returnCode to ERROR, so
                // the error answer carries the request's PNID.
                if (response == null) {
                    response = ProcessPackingAssistantDeliveredQuantity.convertToXML(request.getPNID(), returnCode);
                }
                // Failures here are only logged; if building the answer itself failed, null is
                // returned.
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
