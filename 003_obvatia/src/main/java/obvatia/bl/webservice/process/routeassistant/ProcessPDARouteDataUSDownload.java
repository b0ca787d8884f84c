/*
 * Answers the PDAROUTEDATAUSDOWNLOAD web service. It parses the plant code, PDA code and PDA
 * version from the request body and asks the RouteAssistantPDAService bean for a
 * RouteAssistantDownload. Each entry of that download's map of XML texts becomes one Data element
 * in the response body. The download's own ABSServiceResponse is marshalled as the header. The
 * request header is never parsed, so the request's function is not set here.
 */
package obvatia.bl.webservice.process.routeassistant;

import obvatia.bl.Main;
import obvatia.bl.billing.RouteAssistantDownload;
import obvatia.bl.billing.RouteAssistantPDAService;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.pdaroutedatausdownloadrequest.PDARouteDataUSDownloadRequest;
import obvatia.webservice.generated.xmlbindings.pdaroutedatausdownloadresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.pdaroutedatausdownloadresponse.PDARouteDataUSDownloadResponse;

import java.util.Map;

/**
 * The PDAROUTEDATAUSDOWNLOAD function: the download of a Route Assistant handheld's route data
 * (RouteAssistantPDAService). The answer's header is the download's response, its body the XML
 * texts of the download by name.
 */
public class ProcessPDARouteDataUSDownload extends WebServiceProcess {

    @Override
    public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest)
            throws Exception {
        WebServiceResponse webServiceResponse = new WebServiceResponse();
        String jaxbContext = PDARouteDataUSDownloadRequest.class.getPackage().getName();
        PDARouteDataUSDownloadRequest request = (PDARouteDataUSDownloadRequest) convertXMLToObject(jaxbContext,
                (String) webServiceRequest.getWebServiceRequest());
        // This single bean call supplies both the body content and the header, so both come from
        // the same download object.
        RouteAssistantDownload download = Main.getBean(RouteAssistantPDAService.class).downloadRouteDataUS(request.getPlantCode(),
                request.getPDACode(), request.getVersionPDA());

        ObjectFactory objFactory = new ObjectFactory();
        PDARouteDataUSDownloadResponse response = objFactory.createPDARouteDataUSDownloadResponse();
        // The map is raw, hence the casts. Data elements follow the map's iteration order, and an
        // empty map gives a response with no Data elements.
        for (Object entry : download.getXml().entrySet()) {
            Map.Entry xml = (Map.Entry) entry;
            PDARouteDataUSDownloadResponse.Data data = objFactory.createPDARouteDataUSDownloadResponseData();
            // String.valueOf turns a null key into the text "null" rather than throwing.
            data.setName(String.valueOf(xml.getKey()));
            // a String, a StringBuffer (the zip variants) or null when its export failed
            data.setValue(xml.getValue() == null ? "" : xml.getValue().toString());
            response.getData().add(data);
        }
        jaxbContext = PDARouteDataUSDownloadResponse.class.getPackage().getName();
        webServiceResponse.setWebServiceResponse(convertObjectToXML(jaxbContext, response));
        jaxbContext = ABSServiceResponse.class.getPackage().getName();
        // The header is whatever response object the download carries; this class makes no OK or
        // ERROR decision of its own.
        webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, download.getResponse()));
        return webServiceResponse;
    }
}
