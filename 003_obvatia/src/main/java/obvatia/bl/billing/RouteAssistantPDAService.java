package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.pdaroutedatausuploadrequest.PDARouteDataUSUploadRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The operations of the Route Assistant handhelds' web service: the download of a handheld's route
 * data, the upload of what it did on the route and the import of the EU 2.0 route transactions. Each
 * call works on a new RouteAssistantWebServices, which holds the plant, device and log of one
 * request. The handheld (or the SOAP endpoint in its place) calls them through the application
 * server's bridge, logged in on its workstation. Each call runs in a transaction that is committed
 * when it returns.
 */
@Service
@Scope("prototype")
@AbsTransactional(doCommit = true)
public class RouteAssistantPDAService implements MethodObject {

    /**
     * Downloads the route data for the handheld: its configuration, the adjustment reasons and its
     * first route control not yet sent to it, which is then marked as sent (POCKETPCSTATUS 1).
     * @param versionPDA the version of the handheld's application; from "12.00" on the data is sent
     *        in the short tags
     * @return the response (OK, or WARNING PDA001-PDA004, or ERROR PDA005) and the XML texts by name
     *         ("configXML", "adjreasonXML" and those of the route), empty when the request is refused
     */
    public RouteAssistantDownload downloadRouteDataUS(String plantCode, String pdaCode, String versionPDA) throws ServerArchipelException {
        RouteAssistantWebServices webServices = Main.getBean(RouteAssistantWebServices.class);
        webServices.initPD();
        HashMap xml = webServices.downloadRouteDataUS(plantCode, pdaCode, versionPDA);
        return new RouteAssistantDownload(webServices.getABSServerResponse(), new HashMap(xml));
    }

    /**
     * Uploads what the handheld did on its routes: the routes with their stops, invoices, calls and
     * signatures, the safety checks, garment flags, garments to replace and inventory transactions.
     * @param versionPDA the version of the handheld's application; from "12.00" on the data comes in
     *        the short tags
     * @return the response: OK, WARNING PDA006/PDA007 for a route in settlement, ERROR PDA005 when
     *         the device is unknown or a route could not be imported
     */
    public ABSServiceResponse uploadRouteDataUS(PDARouteDataUSUploadRequest request, String versionPDA) throws ServerArchipelException {
        RouteAssistantWebServices webServices = Main.getBean(RouteAssistantWebServices.class);
        webServices.initPD();
        webServices.setVersionPDA(versionPDA);
        webServices.uploadRouteDataUS(request);
        return webServices.getABSServerResponse();
    }

    /**
     * Imports one batch of the EU 2.0 handheld's transactions: of its routes (start and end), of its
     * stops (arrival, departure, undeliverable, new stop, calls, signatures, visit proof, GPS, soil
     * scans and counts) or of its deliveries.
     * @param transactions the AllRouteTransData, AllStopTransData or AllDelivTransData XML
     * @param callWavs the recordings of the calls (AllCallData), or null
     * @param signatures the signatures of the stops (AllSignData), or null
     * @return "Y" when the batch is imported, "N" when the plant or device is unknown or a
     *         transaction could not be imported (those before it stay imported)
     */
    public String importRouteTransactions20(String plantCode, String mobileCode, String transactions, boolean routeYN, boolean stopYN,
            boolean delivYN, String callWavs, String signatures) throws Exception {
        RouteAssistantWebServices webServices = Main.getBean(RouteAssistantWebServices.class);
        webServices.initPD();
        webServices.setVersionPDA("20.0");
        if (!"Y".equals(webServices.checkPlant_Device(plantCode, mobileCode, RouteAssistantBasicWebServices.dialogName,
                RouteAssistantBasicWebServices.JOBNAME_UPLOADEU)))
            return "N";
        try {
            ArrayList callList = webServices.importCall20XML(callWavs);
            ArrayList signList = webServices.importDelSign20XML(signatures);
            return webServices.processTrans20(plantCode, mobileCode, transactions, routeYN, stopYN, delivYN, callList, signList);
        } finally {
            webServices.closeLogFile(webServices.createLogFile(null, mobileCode, "", null, RouteAssistantBasicWebServices.dialogName,
                    RouteAssistantBasicWebServices.JOBNAME_UPLOADEU));
        }
    }
}
