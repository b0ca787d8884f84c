package obvatia.bl.session;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.ContextAbsLogProcessJobCreation;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.PlantProcessExecutor;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.dal.TransactionHelper;
import obvatia.dal.applicationaccess.IPDPlantProcess;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.loadbalancer.ILoadBalancerSlave;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * One run of a scheduled plant process, as the application server's executor for the process
 * starts it at each interval (or a load-balancer slave starts it once). The run is marked as started
 * (status 1, last run) on the PLANTPROCESS row; then the process's pre-script runs, then the process
 * bean that its process ID names, then its post-script, each in a transaction of its own; the run
 * ends with status 2 run successfully, 3 main process failed, 4 pre-script failed (nothing else
 * runs), 5 post-script failed or 6 processed with errors (as the process bean reports). Under a load
 * balancer the run's heartbeat is kept alive while it lasts. An execution that the executor starts
 * over one interval late (after a run that overran) is left out and recorded as missed (99).
 * The run writes its own lines to the process's log, named after the process's log file and the
 * run's start, in the file and in a log job as the plant's log destination says.
 */
public class TaskScheduledProcess implements Runnable {

    private static final Logger log = Logger.getLogger(TaskScheduledProcess.class);

    /** Code of the log jobs of the scheduled runs. */
    private static final String LOG_JOB_CODE = "PlantProcess";

    private final PlantProcess plantProcess;
    /** The load-balancer service of the server when the process was scheduled; null without one. */
    private final ILoadBalancerSlave loadBalancer;
    /** When the executor's next execution is due; 0 before the first. */
    private long nextDueMillis;

    public TaskScheduledProcess(PlantProcess plantProcess, ILoadBalancerSlave loadBalancer) {
        this.plantProcess = plantProcess;
        this.loadBalancer = loadBalancer;
    }

    /**
     * @return the plant process, with the status of its last run on this server
     */
    public PlantProcess getPlantProcess() {
        return plantProcess;
    }

    /**
     * An exception that left run would stop the executor's later runs of the process, so every
     * failure is logged here.
     */
    @Override
    public void run() {
        AppServer appServer;
        try {
            appServer = AppServer.getInstance();
        } catch (Exception e) {
            // the server has stopped meanwhile
            return;
        }
        AppServer.startNestedSession(appServer.getServerSession());
        ABSResourceBundle res = ABSResourceBundle.getBundle("ScheduledProcess_Res");
        int status = PlantProcess.STATUS_FAILED;
        boolean started = false;
        boolean keptAlive = false;
        ScheduledProcessLogFile runLog = null;
        try {
            if (isMissedExecution()) {
                runInTransaction(pd -> pd.markProcessMissed(plantProcess));
                log.warn("Process " + plantProcess.getProcess().getDescription() + " missed its run [ " + plantProcess.smallInfo() + " ].");
                return;
            }
            runInTransaction(pd -> pd.markProcessStarted(plantProcess));
            started = true;
            if (loadBalancer != null) {
                appServer.addProcessForUpdateFailover(plantProcess);
                keptAlive = true;
            }
            if (appServer.isNewSchedulingMechanism()) {
                plantProcess.setProcessedByAppSrv(appServer.getRegisteredDBObject());
            }
            log.info("Process " + plantProcess.getProcess().getDescription() + " run [ " + plantProcess.smallInfo() + " ].");
            runLog = createRunLog();
            runLog.addMessageLine(MessageFormat.format(res.getString("msgProcessStarted"),
                    plantProcess.getProcess().getDescription(), plantProcess.getLastRun()));
            status = runParts(runLog, res);
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "Process " + plantProcess.smallInfo() + " failed.");
            addError(runLog, res.getString("msgProcessFailed"), e);
        } finally {
            if (keptAlive) {
                appServer.removeProcessForUpdateFailover(plantProcess);
            }
            plantProcess.setProcessedByAppSrv(null);
            if (started) {
                final int endStatus = status;
                try {
                    runInTransaction(pd -> pd.markProcessEnded(plantProcess, endStatus));
                } catch (Exception e) {
                    ExceptionHandlerServer.handleWithLogOnly(e, "Process " + plantProcess.smallInfo() + " could not be marked as ended.");
                }
            }
            if (runLog != null) {
                try {
                    runLog.addMessageLine(MessageFormat.format(res.getString("msgProcessEnded"), plantProcess.getStatus()));
                    runLog.end(true);
                } catch (Exception e) {
                    ExceptionHandlerServer.handleWithLogOnly(e, "Process " + plantProcess.smallInfo() + ": the log could not be ended.");
                }
            }
            plantProcess.setAbsLogProcessJob(null);
            AppServer.endNestedSession();
        }
    }

    /**
     * Runs the pre-script, the process and the post-script, each in a transaction of its own.
     * @return the status of the run
     */
    private int runParts(ScheduledProcessLogFile runLog, ABSResourceBundle res) {
        PlantProcessExecutor executor = Main.getBean(PlantProcessExecutor.class);
        if (plantProcess.getPreScript() != null) {
            try {
                inTransaction(() -> executor.runScript(plantProcess, PlantProcessExecutor.PRE_SCRIPT));
            } catch (Exception e) {
                ExceptionHandlerServer.handleWithLogOnly(e, "Pre-script of process " + plantProcess.smallInfo() + " failed.");
                addError(runLog, res.getString("msgPreScriptFailed"), e);
                return PlantProcess.STATUS_PRESCRIPT_FAILED;
            }
        }
        try {
            inTransaction(() -> executor.runProcess(plantProcess));
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "Process " + plantProcess.smallInfo() + " failed.");
            addError(runLog, res.getString("msgProcessFailed"), e);
            return PlantProcess.STATUS_FAILED;
        }
        // a process bean that reports how its run went has set the status
        int status = plantProcess.getStatus() == PlantProcess.STATUS_IN_PROGRESS
                ? PlantProcess.STATUS_RUN_SUCCESSFULLY : plantProcess.getStatus();
        if (status != PlantProcess.STATUS_FAILED && plantProcess.getPostScript() != null) {
            try {
                inTransaction(() -> executor.runScript(plantProcess, PlantProcessExecutor.POST_SCRIPT));
            } catch (Exception e) {
                ExceptionHandlerServer.handleWithLogOnly(e, "Post-script of process " + plantProcess.smallInfo() + " failed.");
                addError(runLog, res.getString("msgPostScriptFailed"), e);
                return PlantProcess.STATUS_POSTSCRIPT_FAILED;
            }
        }
        return status;
    }

    /**
     * The executor runs at a fixed rate: after a run that took longer than the interval, the
     * executions that fell due meanwhile start at once, one after the other. An execution that starts
     * a whole interval or more after it fell due is missed.
     */
    private boolean isMissedExecution() {
        long now = System.currentTimeMillis();
        long interval = plantProcess.getMillisecondsScheduledProcessFrequency();
        long due = nextDueMillis > 0 ? nextDueMillis : now;
        nextDueMillis = due + interval;
        return interval > 0 && now - due >= interval;
    }

    /**
     * Opens the log of the run; when the plant's log destination keeps logs in the database, the
     * run's log job is made first and handed to the process through the plant process.
     */
    private ScheduledProcessLogFile createRunLog() throws Exception {
        ContextAbsLogProcessJobCreation context = new ContextAbsLogProcessJobCreation(LOG_JOB_CODE);
        context.setPlantID(plantProcess.getPlant().getID());
        context.setPlantProcessID(plantProcess.getID());
        AbsLogProcessJob absLogProcessJob = Main.getBean(LogProcessJob.class).createAbsLogProcessJobObject(context);
        plantProcess.setAbsLogProcessJob(absLogProcessJob);
        return new ScheduledProcessLogFile(plantProcess.getProcess().getLogFileName(),
                ABSUtil.getTimestampToString(plantProcess.getLastRun()), null,
                ScheduledProcessLogFile.KIND_MESSAGES, absLogProcessJob != null ? absLogProcessJob.getID() : -1,
                ScheduledProcessLogFile.getSettingLogDestination(plantProcess.getPlant()));
    }

    private void addError(ScheduledProcessLogFile runLog, String message, Exception e) {
        if (runLog == null) {
            return;
        }
        try {
            runLog.addMessageLinePlusNewLine(message + " " + e.getMessage(), 3);
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Process " + plantProcess.smallInfo() + ": the log could not be written.");
        }
    }

    /**
     * Runs the bookkeeping in a transaction of its own.
     */
    private void runInTransaction(ArchipelConsumer<IPDPlantProcess> call) throws Exception {
        inTransaction(() -> call.accept(Main.getBean(IPDPlantProcess.class)));
    }

    /**
     * Runs a part of the run in a transaction of its own: committed when it returns, rolled back
     * when it throws.
     */
    private void inTransaction(Part part) throws Exception {
        try {
            Main.getBean(TransactionHelper.class).runInTransaction(() -> {
                part.run();
                return null;
            });
        } catch (Exception | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }

    /** A part of the run. */
    private interface Part {
        void run() throws Exception;
    }
}
