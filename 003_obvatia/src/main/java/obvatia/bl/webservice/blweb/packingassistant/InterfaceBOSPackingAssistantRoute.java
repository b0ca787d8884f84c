/*
 * Answers a packing-assistant request for route controls. It turns the request's optional driving
 * date into a SQL date, reads the route controls of the session's current plant for that date, and
 * converts them to the answer's XML. Any exception is caught, logged and turned into an ERROR
 * return code. The finally block then builds an answer from null when none was made, and writes
 * the web service log and message.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantRoute;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.packingassistantrouterequest.PackingAssistantRouteRequest;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The packing assistant's list of the route controls of the caller's plant on a driving date, with
 * how many of their packing notes are new, in progress and completed.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantRoute extends InterfaceBOSBasicWebSrv {

    /**
     * Reads the route controls of a plant for a driving date. It is used without a null check.
     */
    private IPDRouteControl pdRouteControl;

    /**
     * Errors are answered, not thrown.
     * @return the body of the answer (PackingAssistantRouteResponse)
     */
    public String processPackingAssistantRoute(Session session, PackingAssistantRouteRequest request, ABSServiceHeader header)
            throws ServerArchipelException {
        // The finally block reads all four values. They keep OK and empty unless a catch replaces
        // them, and response stays null until an answer is built.
        String returnCode = "OK";
        String codeError = "";
        String codeAdittion = "";
        String response = null;
        try {
            // A missing date means today. Otherwise the year, month and day are checked by
            // LocalDate.of, so month 2 with day 30 throws DateTimeException and ends in the ERROR
            // answer.
            Date drivingDate = request.getDD() == null ? Date.valueOf(LocalDate.now())
                    : Date.valueOf(LocalDate.of(request.getDD().getYear(), request.getDD().getMonth(), request.getDD().getDay()));
            ArrayList<RouteControl> routeControls = pdRouteControl.getRouteControlsForPackingAssistant(
                    session.getCurrentBusinessUnit().getPlant().getID(), drivingDate);
            response = ProcessPackingAssistantRoute.convertToXML(routeControls);
        } catch (Exception ex) {
            codeError = "Error";
            codeAdittion = " Error in processing " + ex.getMessage();
            returnCode = "ERROR";
            // The exception is only logged, never rethrown, so the caller gets an ERROR answer
            // rather than an exception.
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error !error : " + ex.getMessage());
        } finally {
            try {
                // After any failure response is still null, so an answer is built from null to
                // give the caller a body anyway.
                if (response == null) {
                    response = ProcessPackingAssistantRoute.convertToXML(null);
                }
                setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
            } catch (Exception ex) {
                // A failure while building or logging the answer is only logged, and the response
                // built so far is returned.
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
}
