package obvatia.web;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import obvatia.x.util.AppClient;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AllowSymLinkAliasChecker;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web host: an embedded Jetty that serves the program's web services to the mobile devices and
 * the JSF web clients (residential deliveries under /residential, route check-in under
 * /routecheckin). It reaches the application server over RMI. Its settings are those of
 * webhost.properties in the working folder: http.host and http.port, where the host listens;
 * appserver.host and appserver.port, the RMI registry of the application server;
 * residential.webapp and routecheckin.webapp, the folders of the web clients' pages.
 */
public class WebHost {

    private static final Logger log = Logger.getLogger(WebHost.class);

    /** Name of the file in which the web host's settings are kept. */
    public static final String PROPERTIES_FILENAME = "webhost.properties";

    private static final String WELD_CONTEXT_ID_KEY = "WELD_CONTEXT_ID_KEY";

    private final Server server;
    private Path classesFolder;

    /**
     * @param settings the web host's settings; an http.port of 0 takes a free port
     */
    public WebHost(Properties settings) {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost(settings.getProperty("http.host", "localhost"));
        connector.setPort(Integer.parseInt(settings.getProperty("http.port", "8080")));
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        context.setContextPath("/");
        context.addServlet(new ServletHolder(new XMLWebServiceServlet(settings.getProperty("appserver.host", "localhost"),
                Integer.parseInt(settings.getProperty("appserver.port", "1099")))), XMLWebServiceServlet.PATH);
        String appServerHost = settings.getProperty("appserver.host", "localhost");
        int appServerPort = Integer.parseInt(settings.getProperty("appserver.port", "1099"));
        AppClient.getInstance().setAppServer(appServerHost, appServerPort);
        LinenAssistantService.addTo(context, appServerHost, appServerPort);
        ContextHandlerCollection contexts = new ContextHandlerCollection(context);
        File residential = new File(settings.getProperty("residential.webapp", "../../005_controller/src/main/webapp"));
        File routeCheckIn = new File(settings.getProperty("routecheckin.webapp", "../../006_routecheckin/src/main/webapp"));
        addWebClient(contexts, "/residential", residential);
        // the route check-in logs its users in with the login of the residential web client
        addWebClient(contexts, "/routecheckin", routeCheckIn, residential);
        server.setHandler(contexts);
    }

    /**
     * Serves a JSF web client under the context path: its views, WEB-INF/web.xml, faces-config.xml
     * and beans.xml from its folders (the first one's first), its classes those of the web host,
     * which its CDI container scans as the web client's WEB-INF/classes. A web client whose folder
     * is missing is left out.
     */
    private void addWebClient(ContextHandlerCollection contexts, String contextPath, File... folders) {
        if (!folders[0].isDirectory()) {
            log.warn("Web client " + contextPath + " is not served: no folder " + folders[0].getAbsolutePath());
            return;
        }
        try {
            Resource[] resources = new Resource[folders.length + 1];
            for (int i = 0; i < folders.length; i++)
                resources[i] = Resource.newResource(folders[i].getCanonicalFile());
            resources[folders.length] = Resource.newResource(getClassesFolder().toFile());
            WebAppContext webApp = new WebAppContext();
            webApp.setContextPath(contextPath);
            // each web client has a CDI container of its own, named after its context path, as
            // Weld's listener (init parameter) and its conversation filter (attribute) read it
            webApp.setInitParameter(WELD_CONTEXT_ID_KEY, contextPath.substring(1));
            webApp.setAttribute(WELD_CONTEXT_ID_KEY, contextPath.substring(1));
            webApp.setBaseResource(new ResourceCollection(resources));
            webApp.setParentLoaderPriority(true);
            webApp.addAliasCheck(new AllowSymLinkAliasChecker());
            contexts.addHandler(webApp);
        } catch (IOException e) {
            log.error("Web client " + contextPath + " is not served", e);
        }
    }

    /**
     * @return a folder whose WEB-INF/classes is the folder (or WEB-INF/lib the jar) of the web
     *         host's classes; made once
     */
    private Path getClassesFolder() throws IOException {
        if (classesFolder == null) {
            try {
                Path classes = Paths.get(WebHost.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                classesFolder = Files.createTempDirectory("webhost");
                Path link = Files.isDirectory(classes) ? classesFolder.resolve("WEB-INF").resolve("classes")
                        : classesFolder.resolve("WEB-INF").resolve("lib").resolve(classes.getFileName());
                Files.createDirectories(link.getParent());
                Files.createSymbolicLink(link, classes);
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
        return classesFolder;
    }

    public void start() throws Exception {
        server.start();
        log.info("Web host listening on port " + getPort());
    }

    public void stop() throws Exception {
        server.stop();
    }

    /**
     * @return the port on which the host listens
     */
    public int getPort() {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /**
     * Starts the web host with the settings of the working folder and serves until the process is
     * stopped.
     */
    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        File file = new File(System.getProperty("user.dir"), PROPERTIES_FILENAME);
        try (InputStream in = new FileInputStream(file)) {
            settings.load(in);
        } catch (IOException e) {
            log.warn("Web host settings " + file + " can't be read, the defaults are used: " + e.getMessage());
        }
        WebHost host = new WebHost(settings);
        host.start();
        host.server.join();
    }
}
