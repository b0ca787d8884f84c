package obvatia.bl.session;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.dal.TransactionHelper;
import obvatia.dal.applicationaccess.IPDPlantProcess;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.loadbalancer.ILoadBalancerSlave;

import org.apache.log4j.Logger;

/**
 * One run of a scheduled plant process, as the application server's executor for the process
 * starts it at each interval (or a load-balancer slave starts it once). The run is marked as started
 * and as ended on the PLANTPROCESS row; under a load balancer the run's heartbeat is kept alive
 * while it lasts.
 */
public class TaskScheduledProcess implements Runnable {

    private static final Logger log = Logger.getLogger(TaskScheduledProcess.class);

    private final PlantProcess plantProcess;
    /** The load-balancer service of the server when the process was scheduled; null without one. */
    private final ILoadBalancerSlave loadBalancer;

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
        int status = PlantProcess.STATUS_FAILED;
        boolean started = false;
        boolean keptAlive = false;
        try {
            runInTransaction(pd -> pd.markProcessStarted(plantProcess));
            started = true;
            if (loadBalancer != null) {
                appServer.addProcessForUpdateFailover(plantProcess);
                keptAlive = true;
            }
            log.info("Process " + plantProcess.getProcess().getDescription() + " run [ " + plantProcess.smallInfo() + " ].");
            // The dispatch of the run to the process's bean is added with the scheduled-process issue.
            status = PlantProcess.STATUS_RUN_SUCCESSFULLY;
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "Process " + plantProcess.smallInfo() + " failed.");
        } finally {
            if (keptAlive) {
                appServer.removeProcessForUpdateFailover(plantProcess);
            }
            if (started) {
                final int endStatus = status;
                try {
                    runInTransaction(pd -> pd.markProcessEnded(plantProcess, endStatus));
                } catch (Exception e) {
                    ExceptionHandlerServer.handleWithLogOnly(e, "Process " + plantProcess.smallInfo() + " could not be marked as ended.");
                }
            }
            AppServer.endNestedSession();
        }
    }

    /**
     * Runs the bookkeeping in a transaction of its own.
     */
    private void runInTransaction(ArchipelConsumer<IPDPlantProcess> call) throws Exception {
        try {
            Main.getBean(TransactionHelper.class).runInTransaction(() -> {
                call.accept(Main.getBean(IPDPlantProcess.class));
                return null;
            });
        } catch (Exception | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }
}
