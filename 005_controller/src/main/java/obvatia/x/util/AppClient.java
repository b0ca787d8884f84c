package obvatia.x.util;

/**
 * Where the web clients find the application server: the host and port of the RMI registry in
 * which it binds its RemoteBridge. The web host sets them from its settings when it starts.
 */
public class AppClient {

    private static final AppClient instance = new AppClient();

    private String appServerHost = "localhost";
    private int appServerPort = 1099;

    private AppClient() {
    }

    public static AppClient getInstance() {
        return instance;
    }

    /**
     * @param host the host of the application server's RMI registry
     * @param port the port of the application server's RMI registry
     */
    public synchronized void setAppServer(String host, int port) {
        appServerHost = host;
        appServerPort = port;
    }

    public synchronized String getAppServerHost() {
        return appServerHost;
    }

    public synchronized int getAppServerPort() {
        return appServerPort;
    }
}
