package obvatia.web;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The web host: an embedded Jetty that serves the program's web services to the mobile devices.
 * It reaches the application server over RMI. Its settings are those of webhost.properties in the
 * working folder: http.host and http.port, where the host listens; appserver.host and
 * appserver.port, the RMI registry of the application server.
 */
public class WebHost {

    private static final Logger log = Logger.getLogger(WebHost.class);

    /** Name of the file in which the web host's settings are kept. */
    public static final String PROPERTIES_FILENAME = "webhost.properties";

    private final Server server;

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
        server.setHandler(context);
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
