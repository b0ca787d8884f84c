package obvatia.bl.webservice.process.routeassistant;

import obvatia.bl.Main;
import obvatia.bl.billing.RouteAssistantPDAService;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.pdaroutedatausuploadrequest.PDARouteDataUSUploadRequest;

/**
 * The PDAROUTEDATAUSUPLOAD function: the upload of what a Route Assistant handheld did on its routes
 * (RouteAssistantPDAService), in the data of the version that the request names. The answer has no
 * body; its header is the upload's response.
 */
public class ProcessPDARouteDataUSUpload extends WebServiceProcess {

    @Override
    public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest)
            throws Exception {
        WebServiceResponse webServiceResponse = new WebServiceResponse();
        String jaxbContext = PDARouteDataUSUploadRequest.class.getPackage().getName();
        PDARouteDataUSUploadRequest request = (PDARouteDataUSUploadRequest) convertXMLToObject(jaxbContext,
                (String) webServiceRequest.getWebServiceRequest());
        ABSServiceResponse response = Main.getBean(RouteAssistantPDAService.class).uploadRouteDataUS(request,
                request.getPDARouteDataUSUpload().getVersionPDA());
        jaxbContext = ABSServiceResponse.class.getPackage().getName();
        webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, response));
        return webServiceResponse;
    }
}
