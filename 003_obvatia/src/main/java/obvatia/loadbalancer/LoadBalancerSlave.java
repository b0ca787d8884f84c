package obvatia.loadbalancer;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.TaskScheduledProcess;
import obvatia.dal.TransactionHelper;
import obvatia.dal.applicationaccess.IPDApplicationServer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.AbsThreadFactory;

import java.sql.Timestamp;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The load-balancer service of an application server that is not the master of its cluster. At
 * each heartbeat it writes its own heartbeat and looks for the master; when the cluster has no live
 * master, the server tries to become master itself. It runs the processes that are started on it.
 */
@Service
@Scope("prototype")
@Primary
public class LoadBalancerSlave implements ILoadBalancerSlave {

    private static final Logger log = Logger.getLogger(LoadBalancerSlave.class);

    /**
     * The runs started on this application server through startProcess, by plant process ID. They
     * belong to the server, not to one service: a restarted service still finds them.
     */
    private static final Map<Long, Thread> RUNNING_PROCESSES = new ConcurrentHashMap<>();

    protected IPDApplicationServer pdApplicationServer;

    private long appServerClusterId = -1L;
    private long actualApplicationServerId = -1L;
    private Timer heartBeatTimer;
    private volatile Timestamp lastHeartBeat;

    @Override
    public void initialize(long clusterId) {
        appServerClusterId = clusterId;
        actualApplicationServerId = AppServer.getInstance().getRegisteredDBObject().getID();
    }

    /**
     * The first heartbeat comes one period after the start, once the server has finished setting the
     * service up.
     */
    @Override
    public synchronized void startService() {
        heartBeatTimer = new Timer("LoadBalancer-HeartBeat", true);
        heartBeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                heartBeat();
            }
        }, HEARTBEAT_PERIOD_MILLIS, HEARTBEAT_PERIOD_MILLIS);
    }

    @Override
    public synchronized void stopService() {
        if (heartBeatTimer != null) {
            heartBeatTimer.cancel();
            heartBeatTimer = null;
        }
    }

    @Override
    public void killAllRunningProcesses() {
        for (Long plantProcessId : RUNNING_PROCESSES.keySet()) {
            killProcess(plantProcessId);
        }
    }

    /**
     * Interrupts the run of the process if it runs on this application server.
     */
    @Override
    public IHeartBeat killProcess(long plantProcessId) {
        Thread thread = RUNNING_PROCESSES.remove(plantProcessId);
        if (thread != null) {
            thread.interrupt();
            log.info("Process " + plantProcessId + " killed on application server " + actualApplicationServerId + ".");
        }
        return getHeartBeat();
    }

    /**
     * Runs the process once on a thread of its own, as a TaskScheduledProcess like the server's
     * scheduled runs. A process that already runs here is not started again.
     */
    @Override
    public IHeartBeat startProcess(Timestamp startedTime, IPlantProcess pp, boolean startedFromClient) {
        long plantProcessId = pp.getID();
        if (RUNNING_PROCESSES.containsKey(plantProcessId)) {
            log.info("Process " + plantProcessId + " already runs on application server " + actualApplicationServerId + ".");
            return getHeartBeat();
        }
        TaskScheduledProcess task = new TaskScheduledProcess((PlantProcess) pp, this);
        Thread thread = AbsThreadFactory.getInstance().newThread(() -> {
            try {
                task.run();
            } finally {
                RUNNING_PROCESSES.remove(plantProcessId, Thread.currentThread());
            }
        }, "LoadBalancer-Process-" + plantProcessId);
        if (RUNNING_PROCESSES.putIfAbsent(plantProcessId, thread) != null) {
            log.info("Process " + plantProcessId + " already runs on application server " + actualApplicationServerId + ".");
            return getHeartBeat();
        }
        log.info("Process " + plantProcessId + " started on application server " + actualApplicationServerId
                + (startedFromClient ? " by a user" : "") + ", asked at " + startedTime + ".");
        thread.start();
        return getHeartBeat();
    }

    @Override
    public long getActualApplicationServerId() {
        return actualApplicationServerId;
    }

    @Override
    public long getAppServerClusterId() {
        return appServerClusterId;
    }

    /**
     * @return the live master of the cluster; null when there is none or it cannot be read
     */
    @Override
    public IApplicationServer getMasterInMyCluster() {
        try {
            return callInServerTransaction(() -> pdApplicationServer.getMasterApplicationServer(appServerClusterId));
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "Cannot read the master of cluster " + appServerClusterId + ".");
            return null;
        }
    }

    @Override
    public IHeartBeat getSlaveHeartBeat(IHeartBeat masterHeartBeat) {
        if (log.isDebugEnabled() && masterHeartBeat != null)
            log.debug("Heartbeat of master " + masterHeartBeat.getApplicationServerId() + " at " + masterHeartBeat.getTime()
                    + " received by application server " + actualApplicationServerId);
        return getHeartBeat();
    }

    @Override
    public void informMasterForRefresh(boolean refreshProcesses, boolean refreshServerInfo) {
        try {
            callInServerTransaction(() -> {
                pdApplicationServer.requestMasterRefresh(appServerClusterId, refreshProcesses, refreshServerInfo);
                return null;
            });
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "Cannot inform the master of cluster " + appServerClusterId + ".");
        }
    }

    /**
     * A heartbeat: writes this server's heartbeat, then checks the cluster. Failures are logged; the
     * next heartbeat tries again.
     */
    private void heartBeat() {
        AppServer appServer;
        try {
            appServer = AppServer.getInstance();
        } catch (Exception e) {
            // the server has stopped meanwhile
            return;
        }
        AppServer.startNestedSession(appServer.getServerSession());
        try {
            callInServerTransaction(() -> {
                pdApplicationServer.updateServerTimestamp2(actualApplicationServerId);
                return null;
            });
            lastHeartBeat = new Timestamp(System.currentTimeMillis());
            checkCluster(appServer);
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "Load balancer heartbeat of application server " + actualApplicationServerId + " failed.");
        } finally {
            AppServer.endNestedSession();
        }
    }

    /**
     * A slave tries to become master when the cluster has no live master; once master, it schedules
     * the cluster's processes.
     */
    protected void checkCluster(AppServer appServer) throws Exception {
        if (callInServerTransaction(() -> pdApplicationServer.getMasterApplicationServer(appServerClusterId)) == null) {
            log.info("Cluster " + appServerClusterId + " has no live master: application server " + actualApplicationServerId
                    + " tries to become master.");
            appServer.reStartLoadBalancerService(false);
            if (appServer.getLoadBalancer() instanceof IMasterAppServer)
                appServer.updateServerScheduledProcessesList();
        }
    }

    /**
     * Runs the call in the server session and in a transaction of its own.
     */
    @SuppressWarnings("unchecked")
    protected <R> R callInServerTransaction(Callable<R> call) throws Exception {
        AppServer.startNestedSession(AppServer.getInstance().getServerSession());
        try {
            return (R) Main.getBean(TransactionHelper.class).runInTransaction(call::call);
        } catch (Exception | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        } finally {
            AppServer.endNestedSession();
        }
    }

    private IHeartBeat getHeartBeat() {
        Timestamp time = lastHeartBeat;
        return new HeartBeat(actualApplicationServerId, time != null ? time : new Timestamp(System.currentTimeMillis()));
    }

    /**
     * The heartbeat that this server gives.
     */
    private static class HeartBeat implements IHeartBeat {

        private static final long serialVersionUID = 1L;

        private final long applicationServerId;
        private final Timestamp time;

        HeartBeat(long applicationServerId, Timestamp time) {
            this.applicationServerId = applicationServerId;
            this.time = time;
        }

        @Override
        public long getApplicationServerId() {
            return applicationServerId;
        }

        @Override
        public Timestamp getTime() {
            return time;
        }
    }
}
