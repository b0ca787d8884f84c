/*
 * Answers the PDAROUTETRANSACTIONS20 web service. It parses the request body and the ABS service
 * header, then passes the plant, PDA code, transactions, three Y/N flags and the call and sign
 * data to RouteAssistantPDAService.importRouteTransactions20. The answer header is built here from
 * the returned flag. The incoming header is used only to echo its MessageID.
 */
package obvatia.bl.webservice.process.routeassistant;

import obvatia.bl.Main;
import obvatia.bl.billing.RouteAssistantPDAService;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.pdaroutetransactions20request.PDARouteTransactions20Request;

/**
 * The PDAROUTETRANSACTIONS20 function: the import of a batch of a Route Assistant handheld's EU 2.0
 * transactions (RouteAssistantPDAService). The answer has no body; its header is OK when the batch
 * is imported, else ERROR PDA005 (the plant or device is unknown or a transaction could not be
 * imported; the Route Assistant log tells which).
 */
public class ProcessPDARouteTransactions20 extends WebServiceProcess {

    @Override
    public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest)
            throws Exception {
        WebServiceResponse webServiceResponse = new WebServiceResponse();
        String jaxbContext = PDARouteTransactions20Request.class.getPackage().getName();
        PDARouteTransactions20Request request = (PDARouteTransactions20Request) convertXMLToObject(jaxbContext,
                (String) webServiceRequest.getWebServiceRequest());
        jaxbContext = ABSServiceHeader.class.getPackage().getName();
        ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest());
        // Each flag is true only for exactly "Y"; "y", "N", null or any other text becomes false.
        String imported = Main.getBean(RouteAssistantPDAService.class).importRouteTransactions20(request.getPlantCode(),
                request.getPDACode(), request.getTransactions(), "Y".equals(request.getRouteYN()), "Y".equals(request.getStopYN()),
                "Y".equals(request.getDelivYN()), request.getCallData(), request.getSignData());

        // Copying the MessageID from the incoming header ties the answer to its request.
        ABSServiceResponse response = new ObjectFactory().createABSServiceResponse();
        response.setMessageID(msgHeader.getMessageID());
        // Only the string "Y" counts as imported; null or any other return value, such as "N",
        // takes the ERROR branch.
        if ("Y".equals(imported)) {
            response.setResponseCode("OK");
            // On success, the code and the message are each set to a single space rather than left
            // unset.
            response.setCode(" ");
            response.setMessage(" ");
        } else {
            response.setResponseCode("ERROR");
            response.setCode("PDA005");
            // The text is looked up in the WebServiceErrorMessages_Res bundle through the
            // ErrorMessages singleton.
            response.setMessage(ErrorMessages.getInstance().getMessage("PDA005"));
        }
        jaxbContext = ABSServiceResponse.class.getPackage().getName();
        webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, response));
        return webServiceResponse;
    }
}
