/*
 * Answers a packing-assistant settings request. It looks up the device settings for the request's
 * mobile device code and converts them to the answer's XML. An unknown code becomes the business
 * error ABS013, answered with its own code and extra message. Any other exception is logged and
 * answered as a generic Error. In both cases the finally block builds an answer from null and
 * writes the web service log and message.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.applicationaccess.PDASettings;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantSettings;
import obvatia.dal.applicationaccess.IPDPDASettings;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingassistantsettingsrequest.PackingAssistantSettingsRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The packing assistant's settings of the mobile device that asks, with its plant, the plant's
 * container ID code ranges and departments.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantSettings extends InterfaceBOSBasicWebSrv {

    /**
     * Reads device settings by mobile device code. A null result means no device is known under
     * that code.
     */
    private IPDPDASettings pdPDASettings;

    /**
     * Errors are answered, not thrown.
     * @return the body of the answer (PackingAssistantSettingsResponse)
     */
    public String processPackingAssistantSettings(Session session, PackingAssistantSettingsRequest request, ABSServiceHeader header)
            throws ServerArchipelException {
        // The finally block reads these. They change only in a catch, and response stays null
        // until an answer is built.
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        try {
            PDASettings pdaSettings = pdPDASettings.getPDASettings(request.getMDC());
            // An unknown device gives ABS013 naming the element MDC, with the code sent as the
            // addition; code 17 gives " = 17".
            if (pdaSettings == null) {
                throw new ABSWebServiceException("ABS013", "MDC", " = " + request.getMDC());
            }
            response = ProcessPackingAssistantSettings.convertToXML(pdaSettings);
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
                // Reached from both catch branches, where no answer was built.
                if (response == null) {
                    response = ProcessPackingAssistantSettings.convertToXML(null);
                }
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                // A failure while building or logging the answer is only logged, and the call
                // still returns normally.
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
