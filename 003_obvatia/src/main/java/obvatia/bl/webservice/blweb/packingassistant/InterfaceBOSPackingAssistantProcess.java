/*
 * Closes an open packing note in one committed transaction, setting it to the packed status,
 * optionally with the employee who packed it. The call must be in update mode for the note. The
 * note is loaded and checked open, the employee number is resolved to an employee ID when one is
 * sent, and the note is then processed. Any error rolls back and is answered for the note number
 * sent.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.delivery.PackingNote;
import obvatia.bl.plant.Employee;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantProcess;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.plant.IPDEmployee;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingassistantprocessrequest.PackingAssistantProcessRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The packing assistant closes a packing note: it is processed now, by the employee named, and can
 * no longer be packed.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantProcess extends InterfaceBOSPackingAssistantWebSrv {

    /**
     * Resolves the optional employee number to an employee.
     */
    private IPDEmployee pdEmployee;

    /**
     * In update mode only. Errors are answered, not thrown; the work of a failed call is rolled
     * back.
     * @return the body of the answer (PackingAssistantProcessResponse)
     */
    @AbsTransactional(doCommit = true)
    public String processPackingAssistantProcess(Session session, PackingAssistantProcessRequest request, ABSServiceHeader header)
            throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        try {
            if (!isUpdateMode(header, request.getPNID())) {
                throw new ABSWebServiceException("ABS006");
            }
            PackingNote packingNote = loadOpenPackingNote(request.getPNID());
            // Stays null when no ENR is sent, so the note is processed without an employee.
            Long employeeID = null;
            if (request.getENR() != null) {
                Employee employee = pdEmployee.getEmployeeByNumber(request.getENR().longValue());
                if (employee == null) {
                    // A number that was sent but matches no employee fails the call instead of
                    // closing the note without one.
                    throw new ABSWebServiceException("ABS014", "ENR", " = " + request.getENR());
                }
                employeeID = Long.valueOf(employee.getID());
            }
            // Uses the inherited pdPackingNote, with the status given as the ID that getStatusID
            // finds for STATUS_PACKED. Unlike the packing calls, this one does not mark the note
            // in progress.
            pdPackingNote.processPackingNote(packingNote.getID(), getStatusID(PackingNote.STATUS_PACKED), employeeID);
            response = ProcessPackingAssistantProcess.convertToXML(packingNote.getID(), returnCode);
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
                    // Null only after an error, when returnCode is already ERROR.
                    response = ProcessPackingAssistantProcess.convertToXML(request.getPNID(), returnCode);
                }
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
