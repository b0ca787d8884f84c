package obvatia.loadbalancer;

import obvatia.bl.Main;
import obvatia.bl.session.AppServer;
import obvatia.dal.TransactionHelper;
import obvatia.dal.applicationaccess.IPDPlantProcess;
import obvatia.exceptions.ExceptionHandlerServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Keeps alive the heartbeat of the process runs in progress on this application server, every
 * HEARTBEAT_PERIOD_MILLIS while a load-balancer service is set, so that the master of the cluster can
 * tell them from the runs of a server that stopped. Runs on a thread of its own until stopUpdate.
 */
@Service
@Scope("prototype")
public class UpdateFailoverProcesses implements Runnable {

    private IPDPlantProcess pdPlantProcess;

    /** IDs of the plant processes whose run is in progress here. */
    private final Set<Long> plantProcessIds = ConcurrentHashMap.newKeySet();
    private volatile ILoadBalancerSlave loadBalancer;
    private volatile boolean stopped = false;

    @Override
    public void run() {
        while (!stopped) {
            synchronized (this) {
                try {
                    if (!stopped)
                        wait(ILoadBalancerSlave.HEARTBEAT_PERIOD_MILLIS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            if (!stopped && loadBalancer != null && !plantProcessIds.isEmpty()) {
                update(new ArrayList<>(plantProcessIds));
            }
        }
    }

    public void addService(IPlantProcess pp) {
        plantProcessIds.add(pp.getID());
    }

    public void removeService(IPlantProcess pp) {
        plantProcessIds.remove(pp.getID());
    }

    /**
     * @param loadBalancer the server's load-balancer service; null pauses the updates
     */
    public void setLoadBalancer(ILoadBalancerSlave loadBalancer) {
        this.loadBalancer = loadBalancer;
    }

    /**
     * Ends run at once.
     */
    public synchronized void stopUpdate() {
        stopped = true;
        notifyAll();
    }

    private void update(List<Long> ids) {
        AppServer appServer;
        try {
            appServer = AppServer.getInstance();
        } catch (Exception e) {
            // the server has stopped meanwhile
            return;
        }
        AppServer.startNestedSession(appServer.getServerSession());
        try {
            Main.getBean(TransactionHelper.class).runInTransaction(() -> {
                pdPlantProcess.updateProcessesHeartBeat(ids);
                return null;
            });
        } catch (Throwable t) {
            ExceptionHandlerServer.handleWithLogOnly(t instanceof Exception ? (Exception) t : new Exception(t),
                    "Heartbeat of the running processes failed.");
        } finally {
            AppServer.endNestedSession();
        }
    }
}
