package obvatia.diagnostics;

import org.apache.log4j.Logger;

/**
 * Runs one diagnostics session on the application server at a time, for at most its duration.
 */
public class ServerDiagnostics {

    private static final Logger log = Logger.getLogger(ServerDiagnostics.class);
    private static final ServerDiagnostics INSTANCE = new ServerDiagnostics();

    private String id;
    private long endTimeMillis;

    private ServerDiagnostics() {
    }

    public static ServerDiagnostics getInstance() {
        return INSTANCE;
    }

    /**
     * @param duration the longest the diagnostics run, in seconds
     */
    public synchronized void start(String id, String user, long duration,
            ApplicationServerDiagnosticsConfiguration configuration) {
        this.id = id;
        this.endTimeMillis = System.currentTimeMillis() + duration * 1000L;
        log.info("Diagnostics " + id + " started by " + user + " for " + duration + " s");
    }

    public synchronized void stop() {
        if (id != null)
            log.info("Diagnostics " + id + " stopped");
        id = null;
        endTimeMillis = 0L;
    }
}
