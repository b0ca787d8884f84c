package obvatia.bl.webservice;

/**
 * The XML web services as the web host reaches them over RMI, in the session of the caller.
 */
public interface IWebServiceMgr {

    /**
     * Runs one call of an XML web service.
     * @param headerXML the request's header (ABSServiceHeader), which names the function
     * @param requestXML the request of the service
     * @return the answer's header XML (ABSServiceResponse) and its body XML; either may be null
     */
    public String[] processRequest(String headerXML, String requestXML) throws Exception;
}
