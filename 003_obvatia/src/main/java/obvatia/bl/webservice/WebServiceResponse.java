package obvatia.bl.webservice;

/**
 * The answer to one call of an XML web service: the header (ABSServiceResponse) and the body of
 * the service. Each part is XML text, except the body of the answer that ProcessRequestHelper
 * gives when the server has not started: that body is the ABSServiceResponse object itself.
 */
public class WebServiceResponse {

    private Object webServiceHeaderResponse;
    private Object webServiceResponse;

    public Object getWebServiceHeaderResponse() {
        return webServiceHeaderResponse;
    }

    public void setWebServiceHeaderResponse(Object webServiceHeaderResponse) {
        this.webServiceHeaderResponse = webServiceHeaderResponse;
    }

    public Object getWebServiceResponse() {
        return webServiceResponse;
    }

    public void setWebServiceResponse(Object webServiceResponse) {
        this.webServiceResponse = webServiceResponse;
    }
}
