package obvatia.bl.webservice.process;

import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * One XML web service, as ProcessFactory makes it for the function of a request: doExecute reads
 * the request, lets the service's bean answer it, and gives the answer's header and body as XML.
 * The XML is read and written with the JAXB classes of obvatia.webservice.generated.xmlbindings,
 * whose context is named by the package of the binding classes.
 */
public abstract class WebServiceProcess {

    /** The JAXB contexts by their package; a context is thread-safe and costly to build. */
    private static final Map<String, JAXBContext> CONTEXTS = new ConcurrentHashMap<String, JAXBContext>();

    /** Whether the caller wants the answer's XML encoded, from the request. */
    private boolean encodeXML;

    /**
     * Answers the request in the session.
     * @return the answer's header and body XML
     */
    public abstract WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
            WebServiceRequest webServiceRequest) throws Exception;

    public void setEncodeXML(boolean encodeXML) {
        this.encodeXML = encodeXML;
    }

    private static JAXBContext getContext(String jaxbContext) throws JAXBException {
        JAXBContext context = CONTEXTS.get(jaxbContext);
        if (context == null) {
            context = JAXBContext.newInstance(jaxbContext, WebServiceProcess.class.getClassLoader());
            CONTEXTS.put(jaxbContext, context);
        }
        return context;
    }

    /**
     * @param jaxbContext the package of the binding classes
     * @param xml the XML text
     * @return the object that the XML's root element binds to
     * @throws JAXBException UnmarshalException when the XML is not well formed or its root element
     *         is not one of the package
     */
    public static Object convertXMLToObject(String jaxbContext, String xml) throws JAXBException {
        return getContext(jaxbContext).createUnmarshaller().unmarshal(new StringReader(xml));
    }

    /**
     * @param jaxbContext the package of the binding classes
     * @param obj a root object of the package
     * @return its XML text, in UTF-8
     */
    public static String convertObjectToXML(String jaxbContext, Object obj) throws JAXBException {
        Marshaller marshaller = getContext(jaxbContext).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        StringWriter writer = new StringWriter();
        marshaller.marshal(obj, writer);
        return writer.toString();
    }

    /**
     * @param session the caller's session
     * @param workstationCode the code of the caller's workstation
     * @return a new session in which a web service runs, on the caller's workstation, business unit
     *         and language; the caller's user is not set in it
     */
    public static Session createWebServiceSession(Session session, String workstationCode) throws ServerArchipelException {
        return AppServer.getInstance().createWebServiceSession(session, workstationCode);
    }
}
