/*
 * Exposes the IDeliveryWebMgr operations as a SOAP endpoint in a Jetty context and forwards each
 * call over RMI. addTo runs once during setup: it loads the tie by name, describes the endpoint,
 * and stores that description together with the application server's host and port as context
 * attributes before it registers the Servlet wrapper. When the JAX-RPC runtime creates the
 * implementation, init reads those two attributes back, so addTo must already have run on the same
 * context. Every operation then goes through call, which finds the interface method by name, looks
 * up the RemoteBridge and returns the recreated result.
 */
package obvatia.web;

import obvatia.bl.webservice.IDeliveryWebMgr;
import obvatia.bl.webservice.LinenAssist.ContainerStruct;
import obvatia.bl.webservice.LinenAssist.InputProcessContainer;
import obvatia.bl.webservice.LinenAssist.LinenAssistantDownload;
import obvatia.bl.webservice.LinenAssist.LinenAssistantDownloadReturnParam;
import obvatia.bl.webservice.LinenAssist.PlantStruct;
import obvatia.bl.webservice.LinenAssist.Upload;
import obvatia.bl.webservice.LinenAssist.UploadInfoParam;
import obvatia.proxy.IRemoteBridge;
import obvatia.proxy.RemoteInvocation;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.server.ServiceLifecycle;
import javax.xml.rpc.server.ServletEndpointContext;

import org.apache.log4j.Logger;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import com.sun.xml.rpc.server.http.JAXRPCRuntimeInfo;
import com.sun.xml.rpc.server.http.JAXRPCServlet;
import com.sun.xml.rpc.server.http.JAXRPCServletDelegate;
import com.sun.xml.rpc.server.http.RuntimeEndpointInfo;

/**
 * The Linen/Cart Assistant SOAP service (ABSWebService2, JAX-RPC 1.1, SOAP 1.1 encoded, namespace
 * urn:ABS) in the web host: jaxrpc-impl's servlet delegate with the service's tie (generated from
 * IDeliveryWebMgr at build time) serves it at PATH, and each operation goes on to the application
 * server's DeliveryWebMgr through its remote bridge. The handhelds don't log in: the operations run
 * in the server's own session.
 */
public class LinenAssistantService implements IDeliveryWebMgr, ServiceLifecycle {

    private static final Logger log = Logger.getLogger(LinenAssistantService.class);

    /** Where the web host serves the service. */
    public static final String PATH = "/ABSWebService2";

    /**
     * Named only as a string so that this class compiles and loads even when the tie class is
     * absent.
     */
    private static final String TIE = "obvatia.bl.webservice.IDeliveryWebMgr__ABSWebService2__Tie";

    /**
     * Context attribute names through which addTo passes the host and port to init, because the
     * runtime instantiates the implementation class itself and no constructor arguments reach it.
     */
    private static final String APPSERVER_HOST = "obvatia.appserver.host";
    private static final String APPSERVER_PORT = "obvatia.appserver.port";

    /**
     * Set in init and read by call on every operation; they remain null and 0 until init has run.
     */
    private String appServerHost;
    private int appServerPort;

    /**
     * Serves the service in the context, going on to the application server of the RMI registry at
     * the host and port. Without the generated tie on the class path the service is left out.
     */
    public static void addTo(ServletContextHandler context, String appServerHost, int appServerPort) {
        RuntimeEndpointInfo endpoint = new RuntimeEndpointInfo();
        try {
            // The tie is loaded before any attribute is set, so a missing tie leaves the context
            // untouched.
            endpoint.setTieClass(Class.forName(TIE));
        } catch (ClassNotFoundException e) {
            log.warn("The Linen/Cart Assistant service is not served: its tie " + TIE + " is not built");
            return;
        }
        endpoint.setName("ABSWebService2");
        endpoint.setRemoteInterface(IDeliveryWebMgr.class);
        endpoint.setImplementationClass(LinenAssistantService.class);
        endpoint.setServiceName(new QName("urn:ABS", "ABSWebService2"));
        endpoint.setPortName(new QName("urn:ABS", "IDeliveryWebMgrPort"));
        // Uses the same PATH as the servlet mapping at the end of addTo, so requests to that
        // mapping match this endpoint.
        endpoint.setUrlPattern(PATH);
        List<RuntimeEndpointInfo> endpoints = new ArrayList<RuntimeEndpointInfo>();
        endpoints.add(endpoint);
        JAXRPCRuntimeInfo info = new JAXRPCRuntimeInfo();
        info.setEndpoints(endpoints);
        // The delegate reads its endpoints from this attribute when it initialises, so the
        // attribute is set before the servlet is added.
        context.setAttribute(JAXRPCServlet.JAXRPC_RI_RUNTIME_INFO, info);
        context.setAttribute(APPSERVER_HOST, appServerHost);
        // Boxed as Integer because init casts the attribute to Integer; storing any other type
        // would make that cast throw ClassCastException.
        context.setAttribute(APPSERVER_PORT, Integer.valueOf(appServerPort));
        context.addServlet(new ServletHolder(new Servlet()), PATH);
    }

    /**
     * jaxrpc-impl's servlet, reading its endpoints from the context attribute that addTo sets rather
     * than from a deployment descriptor.
     */
    private static class Servlet extends HttpServlet {

        private static final long serialVersionUID = 1L;

        /**
         * One delegate per servlet instance; it holds the endpoints it loads in init, and the
         * container calls init before any doPost or doGet.
         */
        private final JAXRPCServletDelegate delegate = new JAXRPCServletDelegate();

        @Override
        public void init(ServletConfig config) throws ServletException {
            // super.init runs first so the servlet's own config is in place; the delegate then
            // gets the same config, which gives it access to the context attributes.
            super.init(config);
            delegate.init(config);
        }

        @Override
        protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
            // Both request methods hand the request and response straight to the delegate; the
            // SOAP handling happens there.
            delegate.doPost(request, response);
        }

        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
            delegate.doGet(request, response);
        }

        @Override
        public void destroy() {
            delegate.destroy();
        }
    }

    @Override
    public void init(Object endpointContext) throws ServiceException {
        // The runtime passes a ServletEndpointContext. If addTo did not set the port on this
        // context, unboxing the null attribute throws NullPointerException.
        ServletContext servletContext = ((ServletEndpointContext) endpointContext).getServletContext();
        appServerHost = (String) servletContext.getAttribute(APPSERVER_HOST);
        appServerPort = ((Integer) servletContext.getAttribute(APPSERVER_PORT)).intValue();
    }

    /**
     * Nothing to release: call keeps no connection open, because it looks up the registry again on
     * every operation.
     */
    @Override
    public void destroy() {
    }

    /**
     * Runs the operation of the name on the application server's DeliveryWebMgr.
     */
    private Object call(String operation, Object... args) throws RemoteException {
        try {
            Method method = null;
            // Chooses the method by name alone, without looking at the arguments; the last match
            // in getMethods order wins.
            for (Method candidate : IDeliveryWebMgr.class.getMethods()) {
                if (candidate.getName().equals(operation))
                    method = candidate;
            }
            // The registry and the bridge are looked up anew on each operation, so an application
            // server restarted on the same host and port is reached without restarting the web
            // host.
            IRemoteBridge bridge = (IRemoteBridge) LocateRegistry.getRegistry(appServerHost, appServerPort).lookup("RemoteBridge");
            // The first argument to RemoteInvocation is null, and recreate on the bridge's answer
            // gives the value that each operation then casts to its declared return type.
            return bridge.invoke(new RemoteInvocation(null, IDeliveryWebMgr.class, method, args)).recreate();
        } catch (RemoteException e) {
            // A RemoteException passes through unchanged. Anything else, such as NotBoundException
            // from the lookup or an Error, is logged and wrapped below.
            throw e;
        } catch (Throwable e) {
            log.error("Linen/Cart Assistant operation " + operation + " failed", e);
            // For example, a cause with the message "timeout" in ABSServerConnect becomes
            // "ABSServerConnect failed: timeout", with the cause kept.
            throw new RemoteException(operation + " failed: " + e.getMessage(), e);
        }
    }

    @Override
    public int ABSServerConnect(String plantCode, String pdaCode) throws RemoteException {
        // Primitive results come back boxed. A null result would make intValue throw
        // NullPointerException here, outside the try block in call, so that exception is neither
        // logged nor wrapped.
        return ((Integer) call("ABSServerConnect", plantCode, pdaCode)).intValue();
    }

    @Override
    public PlantStruct exchangeCartAssistTestConnection(String plantCode, String version) throws RemoteException {
        return (PlantStruct) call("exchangeCartAssistTestConnection", plantCode, version);
    }

    @Override
    public ContainerStruct getContainerStockInfo(String plantCode, String containerIDCode, int countDayID, String version)
            throws RemoteException {
        // countDayID is boxed because call takes Object varargs, so the bridge receives an Integer
        // for the int parameter.
        return (ContainerStruct) call("getContainerStockInfo", plantCode, containerIDCode, Integer.valueOf(countDayID), version);
    }

    @Override
    public LinenAssistantDownloadReturnParam linenAssistantDownload(String plantCode, String pdaCode, String version)
            throws RemoteException {
        return (LinenAssistantDownloadReturnParam) call("linenAssistantDownload", plantCode, pdaCode, version);
    }

    @Override
    public long linenAssistantUpload(String plantCode, String pdaCode, UploadInfoParam uploadInfo) throws RemoteException {
        // The long results are cast to Long and unboxed; a null or a result of another type fails
        // here, outside call's handling.
        return ((Long) call("linenAssistantUpload", plantCode, pdaCode, uploadInfo)).longValue();
    }

    @Override
    public long linenAssistantTransferCounts2(String plantCode, String pdaCode, String version, String confirmYN,
            UploadInfoParam uploadInfo) throws RemoteException {
        return ((Long) call("linenAssistantTransferCounts2", plantCode, pdaCode, version, confirmYN, uploadInfo)).longValue();
    }

    @Override
    public long linenAssistantTransferCounts3(String plantCode, String pdaCode, String version, String confirmYN, Upload uploadInfo)
            throws RemoteException {
        return ((Long) call("linenAssistantTransferCounts3", plantCode, pdaCode, version, confirmYN, uploadInfo)).longValue();
    }

    @Override
    public long linenAssistantTransferCounts4(String plantCode, String pdaCode, String version, String confirmYN, Upload uploadInfo)
            throws RemoteException {
        return ((Long) call("linenAssistantTransferCounts4", plantCode, pdaCode, version, confirmYN, uploadInfo)).longValue();
    }

    @Override
    public long linenAssistantTransferCounts5(String plantCode, String pdaCode, String version, String confirmYN, Upload uploadInfo)
            throws RemoteException {
        return ((Long) call("linenAssistantTransferCounts5", plantCode, pdaCode, version, confirmYN, uploadInfo)).longValue();
    }

    @Override
    public LinenAssistantDownloadReturnParam linenAssistantTransferFixedInfo2(String plantCode, String pdaCode, String version)
            throws RemoteException {
        return (LinenAssistantDownloadReturnParam) call("linenAssistantTransferFixedInfo2", plantCode, pdaCode, version);
    }

    @Override
    public LinenAssistantDownload linenAssistantTransferFixedInfo3(String plantCode, String pdaCode, String version)
            throws RemoteException {
        return (LinenAssistantDownload) call("linenAssistantTransferFixedInfo3", plantCode, pdaCode, version);
    }

    @Override
    public LinenAssistantDownload linenAssistantTransferFixedInfo4(String plantCode, String pdaCode, String version)
            throws RemoteException {
        return (LinenAssistantDownload) call("linenAssistantTransferFixedInfo4", plantCode, pdaCode, version);
    }

    @Override
    public LinenAssistantDownload linenAssistantTransferFixedInfo5(String plantCode, String pdaCode, String version)
            throws RemoteException {
        return (LinenAssistantDownload) call("linenAssistantTransferFixedInfo5", plantCode, pdaCode, version);
    }

    @Override
    public ContainerStruct processContainerCounts(InputProcessContainer processContainer) throws RemoteException {
        // The only operation that takes a single argument and no plant or PDA code.
        return (ContainerStruct) call("processContainerCounts", processContainer);
    }
}
