package obvatia.bl.webservice;

import obvatia.bl.session.AppServer;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Runs the calls of the XML web services through ProcessRequestHelper, in the session of the
 * caller and in a transaction of the call.
 */
@Service
@Scope("prototype")
public class WebServiceMgr implements IWebServiceMgr {

    @Override
    public String[] processRequest(String headerXML, String requestXML) throws Exception {
        ProcessRequestHelper helper = new ProcessRequestHelper(AppServer.getCurrentSession(),
                new WebServiceRequest(headerXML, requestXML));
        helper.runWebService();
        WebServiceResponse response = helper.getWebServiceResponse();
        return new String[] {toXML(response.getWebServiceHeaderResponse()), toXML(response.getWebServiceResponse())};
    }

    /**
     * @return the part of the answer as XML: an ABSServiceResponse object (the body of the answer
     *         when the server has not started) is written out
     */
    private static String toXML(Object part) throws Exception {
        if (part instanceof ABSServiceResponse) {
            return WebServiceProcess.convertObjectToXML(ABSServiceResponse.class.getPackage().getName(), part);
        }
        return (String) part;
    }
}
