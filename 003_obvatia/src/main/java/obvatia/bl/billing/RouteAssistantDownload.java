package obvatia.bl.billing;

import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What the download of a Route Assistant handheld's route data answers: the response and the XML
 * texts by name.
 */
public class RouteAssistantDownload implements Serializable {

    public final static long serialVersionUID = 1L;

    private final ABSServiceResponse response;
    private final HashMap xml;

    public RouteAssistantDownload(ABSServiceResponse response, HashMap xml) {
        this.response = response;
        this.xml = xml;
    }

    public ABSServiceResponse getResponse() {
        return response;
    }

    public HashMap getXml() {
        return xml;
    }
}
