/*
 * Answers the COMPLETESOILCOUNT web service. It parses the CompleteSoilCountRequest body and the
 * ABS service header, then passes only the request's soil count line ID, together with the header,
 * to the InterfaceBOSCompleteSoilCount bean. The bean's ABSServerResponse is marshalled as the
 * answer header.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSCompleteSoilCount;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.completesoilcountrequest.CompleteSoilCountRequest;

/**
 * The COMPLETESOILCOUNT function: completes a line of a soil count (in update mode). The answer
 * has no body; its header tells the outcome.
 */
public class ProcessCompleteSoilCount extends WebServiceProcess {

    @Override
    public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest)
            throws Exception {
        WebServiceResponse webServiceResponse = new WebServiceResponse();
        InterfaceBOSCompleteSoilCount interfaceBOSCompleteSoilCount = Main.getBean(InterfaceBOSCompleteSoilCount.class);
        String jaxbContext = CompleteSoilCountRequest.class.getPackage().getName();
        CompleteSoilCountRequest request = (CompleteSoilCountRequest) convertXMLToObject(jaxbContext,
                (String) webServiceRequest.getWebServiceRequest());
        jaxbContext = ABSServiceHeader.class.getPackage().getName();
        // The header is parsed after the body, so malformed body XML fails first, and the function
        // is then never copied from the header onto the request.
        ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest());
        webServiceRequest.setFunction(msgHeader.getFunction());
        // Only the line ID is taken from the request, and the bean's return value becomes the
        // response body as it stands.
        webServiceResponse.setWebServiceResponse(interfaceBOSCompleteSoilCount.processCompleteSoilCount(request.getSoilCountLineID(), msgHeader));
        jaxbContext = ABSServiceResponse.class.getPackage().getName();
        // This call must stay after processCompleteSoilCount, since the header is fetched from the
        // same bean object once that call has run.
        webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSCompleteSoilCount.getABSServerResponse()));
        return webServiceResponse;
    }
}
