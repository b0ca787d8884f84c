package obvatia.util;

import obvatia.bl.plant.BusinessUnit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The client's settings: those of absclient.properties in the working folder (the application
 * server's host and port, the workstation) and the business unit the user works in.
 */
public class ABSSettings {

    /** Name of the file in which the client's settings are kept. */
    public static final String PROPERTIES_FILENAME = "absclient.properties";

    private static Properties properties = null;
    private static BusinessUnit currentBusinessUnit = null;

    private static synchronized Properties getProperties() {
        if (properties == null) {
            properties = new Properties();
            File file = new File(System.getProperty("user.dir"), PROPERTIES_FILENAME);
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    properties.load(in);
                } catch (IOException e) {
                    ExceptionHandler.addToLog("Client settings " + file + " can't be read: " + e.getMessage());
                }
            }
        }
        return properties;
    }

    public static String getServerHost() {
        return getProperties().getProperty("server.host", "localhost");
    }

    public static int getServerPort() {
        return Integer.parseInt(getProperties().getProperty("server.port", "1099"));
    }

    public static String getWorkstation() {
        return getProperties().getProperty("workstation", "");
    }

    /**
     * @return the report servers of the workstation's cluster, as host:rmiPort, comma-separated
     */
    public static String getReportServers() {
        return getProperties().getProperty("reportservers", "");
    }

    public static BusinessUnit getCurrentBusinessUnit() {
        return currentBusinessUnit;
    }

    public static void setCurrentBusinessUnit(BusinessUnit businessUnit) {
        currentBusinessUnit = businessUnit;
    }

    /**
     * @return where on the screen the scan screens show the flags of a scanned garment (flagscreen.x
     *         and flagscreen.y); 0 and 0 for just above the screen's fields
     */
    public static int getFlagScreenXCoordinate() {
        return Integer.parseInt(getProperties().getProperty("flagscreen.x", "0"));
    }

    public static int getFlagScreenYCoordinate() {
        return Integer.parseInt(getProperties().getProperty("flagscreen.y", "0"));
    }
}
