/*
 * Finds a container by the code sent as CPID and answers the packing note link it was last given.
 * An unknown code is answered with ABS018 and other failures with "Error". An empty answer stands
 * in whenever no body was built, and every call is logged.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantContainerScan;
import obvatia.dal.delivery.IPDContainer;
import obvatia.dal.delivery.IPDPackingNoteContainer;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanrequest.PackingAssistantContainerScanRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The packing assistant scans a container: the container and the packing note it was last linked to,
 * with its place among that note's containers.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantContainerScan extends InterfaceBOSBasicWebSrv {

    private IPDContainer pdContainer;
    private IPDPackingNoteContainer pdPackingNoteContainer;

    /**
     * Errors are answered, not thrown.
     * @return the body of the answer (PackingAssistantContainerScanResponse)
     */
    public String processPackingAssistantPackingNote(Session session, PackingAssistantContainerScanRequest request, ABSServiceHeader header)
            throws ServerArchipelException {
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        try {
            // This lookup reports an unknown code by returning null rather than throwing, so the
            // null check is what turns it into ABS018 with " = " and the code.
            Container container = pdContainer.getContainerByIDCode(request.getCPID());
            if (container == null) {
                throw new ABSWebServiceException("ABS018", "CPID", " = " + request.getCPID());
            }
            // The link is read only after the container is known; the converter builds the whole
            // body from that link alone.
            PackingNoteContainer packingNoteContainer = pdPackingNoteContainer.getLastLinkOfContainer(container);
            response = ProcessPackingAssistantContainerScan.convertToXML(packingNoteContainer);
        } catch (ABSWebServiceException webEx) {
            // A web-service error is answered with its message as the code and its addition as the
            // text; unlike the generic case, it is not written to the error log.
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
                    // With no body yet, an empty answer built from null is logged and returned.
                    response = ProcessPackingAssistantContainerScan.convertToXML(null);
                }
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
