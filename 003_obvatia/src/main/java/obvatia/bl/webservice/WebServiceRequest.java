package obvatia.bl.webservice;

/**
 * One call of an XML web service as it reaches ProcessRequestHelper: the header XML
 * (ABSServiceHeader), the request XML of the service, and the function that the header names,
 * which is set once the header is read.
 */
public class WebServiceRequest {

    private final Object webServiceHeaderRequest;
    private final Object webServiceRequest;
    private String function;
    /** Whether the caller wants the answer's XML encoded; no caller asks for it so far. */
    private final boolean encodeXML = false;

    /**
     * @param webServiceHeaderRequest the header XML
     * @param webServiceRequest the request XML of the service
     */
    public WebServiceRequest(String webServiceHeaderRequest, String webServiceRequest) {
        this.webServiceHeaderRequest = webServiceHeaderRequest;
        this.webServiceRequest = webServiceRequest;
    }

    public Object getWebServiceHeaderRequest() {
        return webServiceHeaderRequest;
    }

    public Object getWebServiceRequest() {
        return webServiceRequest;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public boolean getEncodeXML() {
        return encodeXML;
    }
}
