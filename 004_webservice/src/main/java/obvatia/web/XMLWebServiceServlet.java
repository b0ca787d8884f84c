package obvatia.web;

import obvatia.bl.session.UserSession;
import obvatia.bl.webservice.IWebServiceMgr;
import obvatia.proxy.IAppServerMgr;
import obvatia.proxy.IRemoteBridge;
import obvatia.proxy.RemoteInvocation;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.rmi.registry.LocateRegistry;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The endpoint of the XML web services: a SOAP 1.1 message (document style, POST) whose header
 * holds the ABSServiceHeader of the request and whose body holds the request of the service. The
 * ABSServiceHeader names the function, and the caller with its User, Password and Workstation
 * elements. The caller is logged in to the application server in a transparent session, the
 * request runs there through ProcessRequestHelper, and the answer is a SOAP message whose header
 * holds the ABSServiceResponse and whose body the answer of the service. A message that can't be
 * read, or a caller that can't be logged in, is answered with a SOAP fault.
 */
public class XMLWebServiceServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(XMLWebServiceServlet.class);

    /** Where the host serves the endpoint. */
    public static final String PATH = "/xmlservice";

    public static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final String appServerHost;
    private final int appServerPort;

    /**
     * @param appServerHost the host of the application server's RMI registry
     * @param appServerPort its port
     */
    public XMLWebServiceServlet(String appServerHost, int appServerPort) {
        this.appServerHost = appServerHost;
        this.appServerPort = appServerPort;
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        Element header;
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setNamespaceAware(true);
            Document message = factory.newDocumentBuilder().parse(request.getInputStream());
            Element envelope = message.getDocumentElement();
            if (!SOAP_NS.equals(envelope.getNamespaceURI()) || !"Envelope".equals(envelope.getLocalName())) {
                throw new SAXException("The message is not a SOAP 1.1 envelope");
            }
            header = firstElement(child(envelope, "Header"));
            body = firstElement(child(envelope, "Body"));
            if (header == null || body == null) {
                throw new SAXException("The message needs an ABSServiceHeader in its header and a request in its body");
            }
        } catch (Exception e) {
            writeFault(response, "Client", e.getMessage());
            return;
        }
        String[] answer;
        try {
            IRemoteBridge bridge = (IRemoteBridge) LocateRegistry.getRegistry(appServerHost, appServerPort).lookup("RemoteBridge");
            UserSession session;
            try {
                session = (UserSession) invoke(bridge, null, IAppServerMgr.class.getMethod("loginTransparentUser", String.class,
                        String.class, String.class, String.class, boolean.class), text(header, "User"), text(header, "Password"),
                        text(header, "Workstation"), request.getRemoteAddr(), false);
            } catch (Throwable e) {
                writeFault(response, "Client", "Login refused: " + (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName()));
                return;
            }
            answer = (String[]) invoke(bridge, session.getSessionUUID(), IWebServiceMgr.class.getMethod("processRequest",
                    String.class, String.class), toXML(header), toXML(body));
        } catch (Throwable e) {
            log.error("XML web service failed", e);
            writeFault(response, "Server", String.valueOf(e.getMessage()));
            return;
        }
        response.setContentType("text/xml; charset=UTF-8");
        response.getOutputStream().write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Header>" + withoutDeclaration(answer[0])
                + "</soap:Header><soap:Body>" + withoutDeclaration(answer[1]) + "</soap:Body></soap:Envelope>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static Object invoke(IRemoteBridge bridge, String sessionUUID, Method method, Object... args) throws Throwable {
        return bridge.invoke(new RemoteInvocation(sessionUUID, method.getDeclaringClass(), method, args)).recreate();
    }

    /**
     * @return the first child element of the SOAP namespace with the name; null when there is none
     */
    private static Element child(Element parent, String localName) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && SOAP_NS.equals(node.getNamespaceURI()) && localName.equals(node.getLocalName())) {
                return (Element) node;
            }
        }
        return null;
    }

    /**
     * @return the first child element; null when there is none or no parent
     */
    private static Element firstElement(Element parent) {
        if (parent == null) {
            return null;
        }
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    /**
     * @return the text of the first child element with the name; null when there is none
     */
    private static String text(Element parent, String localName) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && localName.equals(node.getLocalName())) {
                return node.getTextContent().trim();
            }
        }
        return null;
    }

    private static String toXML(Element element) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(element), new StreamResult(writer));
        return writer.toString();
    }

    /**
     * @return the XML without its declaration; an empty string for null
     */
    private static String withoutDeclaration(String xml) {
        if (xml == null) {
            return "";
        }
        return xml.startsWith("<?xml") ? xml.substring(xml.indexOf("?>") + 2) : xml;
    }

    private static void writeFault(HttpServletResponse response, String faultCode, String faultString) throws IOException {
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        response.setContentType("text/xml; charset=UTF-8");
        String text = faultString == null ? "" : faultString.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        response.getOutputStream().write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body><soap:Fault><faultcode>soap:" + faultCode
                + "</faultcode><faultstring>" + text + "</faultstring></soap:Fault></soap:Body></soap:Envelope>")
                .getBytes(StandardCharsets.UTF_8));
    }
}
