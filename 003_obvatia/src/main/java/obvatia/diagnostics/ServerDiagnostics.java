package obvatia.diagnostics;

import obvatia.bl.session.AppServer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Runs one diagnostics session on the application server at a time, for at most its duration: the
 * thread and heap dumps at its start and end, the log of the calls the server runs (the
 * transaction log), the extra log of scans and the export of the system settings, as its
 * configuration says. When it stops, its files are packed into the server's zip of the run in the
 * server's log folder, from which the client fetches it.
 */
public class ServerDiagnostics implements Stoppable {

    private static final Logger log = Logger.getLogger(ServerDiagnostics.class);
    private static final ServerDiagnostics INSTANCE = new ServerDiagnostics();

    /** The logger whose lines make the transaction log: the server's dispatch of the calls. */
    private static final Logger TRANSACTION_LOGGER = Logger.getLogger(AppServer.class);
    /** The logger of the scan logic, whose extra lines make the scans log. */
    private static final Logger SCANS_LOGGER = Logger.getLogger("obvatia.bl.scan");

    private String id;
    private ApplicationServerDiagnosticsConfiguration configuration;
    private String logFolder;
    private Timer timer;

    /** The files of the run, deleted once they are packed. */
    private final List<String> files = new ArrayList<String>();

    private FileAppender transactionAppender;
    private Level transactionLevelBefore;
    private FileAppender scansAppender;
    private Level scansLevelBefore;
    private boolean scansExtraloggingBefore;

    private ServerDiagnostics() {
    }

    public static ServerDiagnostics getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a session unless one runs already.
     * @param duration the longest the diagnostics run, in seconds
     */
    public synchronized void start(String id, String user, long duration,
            ApplicationServerDiagnosticsConfiguration configuration) {
        if (this.id != null) {
            log.warn("Diagnostics " + this.id + " runs already: diagnostics " + id + " of " + user + " not started");
            return;
        }
        this.id = id;
        this.configuration = configuration;
        logFolder = AppServer.getInstance().getLogFolder();
        new File(logFolder).mkdirs();
        files.clear();
        log.info("Diagnostics " + id + " started by " + user + " for " + duration + " s ("
                + configuration.getTransactionDebugParameters().getTimeToRun() + " min)");

        if (configuration.isThreadDump())
            createThreadDump("begin");
        if (configuration.isHeapDump())
            createHeapDump("begin");

        if (configuration.isTransactionLog()) {
            transactionLevelBefore = TRANSACTION_LOGGER.getLevel();
            transactionAppender = startLog(TRANSACTION_LOGGER, "transactions-" + id + ".log");
        }
        if (configuration.isScansLog()) {
            scansExtraloggingBefore = AppServer.getInstance().isScansExtraloggingEnabled();
            AppServer.getInstance().enableScansExtralogging(true);
            scansLevelBefore = SCANS_LOGGER.getLevel();
            scansAppender = startLog(SCANS_LOGGER, "scans-" + id + ".log");
        }

        timer = new Timer(duration, this);
        timer.start();
    }

    /**
     * Stops the session and packs its files into the server's zip of the run; the server's own log
     * files go into the zip as well and stay.
     */
    @Override
    public synchronized void stop() {
        if (id == null)
            return;
        timer.requestStop();

        if (transactionAppender != null) {
            endLog(TRANSACTION_LOGGER, transactionAppender, transactionLevelBefore);
            transactionAppender = null;
        }
        if (scansAppender != null) {
            endLog(SCANS_LOGGER, scansAppender, scansLevelBefore);
            scansAppender = null;
        }
        if (configuration.isScansLog())
            AppServer.getInstance().enableScansExtralogging(scansExtraloggingBefore);

        if (configuration.isThreadDump())
            createThreadDump("end");
        if (configuration.isHeapDump())
            createHeapDump("end");

        if (configuration.isExportSystemSettings()) {
            try {
                files.addAll(AppServer.getInstance().exportSystemSettings(logFolder + "systemsettings-" + id + ".csv"));
            } catch (ServerArchipelException ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "Diagnostics " + id + ": the system settings could not be exported");
            }
        }

        List<String> zipped = new ArrayList<String>(files);
        Enumeration<?> appenders = Logger.getRootLogger().getAllAppenders();
        while (appenders.hasMoreElements()) {
            Appender appender = (Appender) appenders.nextElement();
            if (appender instanceof FileAppender && ((FileAppender) appender).getFile() != null)
                zipped.add(((FileAppender) appender).getFile());
        }
        try {
            ABSUtil.zipFiles(zipped, logFolder + Diagnostics.getApplicationServerDiagnosticsFileZipName(id));
            for (String file : files)
                ABSUtil.deleteFileIfExists(file);
        } catch (IOException ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Diagnostics " + id + ": the zip could not be written");
        }
        log.info("Diagnostics " + id + " stopped");
        id = null;
        configuration = null;
        files.clear();
    }

    private void createThreadDump(String moment) {
        String file = logFolder + "threaddump-server-" + id + "-" + moment + ".tdump";
        Diagnostics.createThreadDump(file);
        files.add(file);
    }

    private void createHeapDump(String moment) {
        String file = logFolder + "heapdump-server-" + id + "-" + moment + ".hprof";
        Diagnostics.createHeapDump(file, false);
        files.add(file);
    }

    /**
     * Sends the logger's lines, down to DEBUG, to a log file of the run as well.
     */
    private FileAppender startLog(Logger logger, String fileName) {
        try {
            FileAppender appender = new FileAppender(new PatternLayout("%d{ISO8601} %-5p [%t] %c{1} - %m%n"),
                    logFolder + fileName, false);
            logger.addAppender(appender);
            logger.setLevel(Level.DEBUG);
            files.add(appender.getFile());
            return appender;
        } catch (IOException ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Diagnostics " + id + ": the log " + fileName + " could not be opened");
            return null;
        }
    }

    private void endLog(Logger logger, FileAppender appender, Level levelBefore) {
        logger.removeAppender(appender);
        logger.setLevel(levelBefore);
        appender.close();
    }
}
