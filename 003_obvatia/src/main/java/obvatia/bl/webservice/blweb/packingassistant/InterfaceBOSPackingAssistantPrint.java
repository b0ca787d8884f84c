/*
 * Has the packing-note report printed for a packing note through the printing engine manager's
 * single instance, and answers with the note number. The note is loaded first; the report then
 * gets the note's ID as its one parameter and is passed to printPreview. Nothing is written and no
 * update mode is needed.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPrint;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingassistantprintrequest.PackingAssistantPrintRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The packing assistant has a packing note printed: the report server of the application server's
 * printing prints the packing-note report of the note.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantPrint extends InterfaceBOSPackingAssistantWebSrv {

    /** The report of a packing note, as the put-up documents print it. */
    private static final String REPORT_FILE_NAME = "Packingnote.rpt";

    /**
     * Errors are answered, not thrown.
     * @return the body of the answer (PackingAssistantPrintResponse)
     */
    public String processPackingAssistantPackingNote(Session session, PackingAssistantPrintRequest request, ABSServiceHeader header)
            throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        try {
            // Its result is not used; a note that fails here raises its error before anything is
            // printed.
            loadPackingNote(request.getPNID());
            ReportEngineNew ren = new ReportEngineNew(REPORT_FILE_NAME);
            // The report receives the ID as text; for example, PNID 812 is set as "812".
            ren.setParameter("{?PARAM_PACKINGNOTE_ID}", String.valueOf(request.getPNID()));
            PrintingEngineManager.getInstance().printPreview(ren);
            response = ProcessPackingAssistantPrint.convertToXML(request.getPNID());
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
                    // The error answer is built exactly like the success answer; only returnCode
                    // and the error codes passed below tell them apart.
                    response = ProcessPackingAssistantPrint.convertToXML(request.getPNID());
                }
                // Receives the error codes set in the catch; its own failures are only logged.
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
