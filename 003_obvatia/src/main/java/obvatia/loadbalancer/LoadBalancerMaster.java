package obvatia.loadbalancer;

import obvatia.bl.session.AppServer;
import obvatia.dal.applicationaccess.IPDPlantProcess;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The load-balancer service of the master of a cluster: the server that runs the cluster's
 * scheduled plant processes. At each heartbeat it checks that it is still the master, sets to failed
 * the runs whose server stopped giving their heartbeat, and reloads what the other servers asked it
 * to.
 */
@Service
@Scope("prototype")
public class LoadBalancerMaster extends LoadBalancerSlave implements IMasterAppServer {

    private static final Logger log = Logger.getLogger(LoadBalancerMaster.class);

    private IPDPlantProcess pdPlantProcess;

    /**
     * A master that another server has replaced (because its own heartbeat was stale for a while)
     * stops its scheduled processes and goes on as a slave.
     */
    @Override
    protected void checkCluster(AppServer appServer) throws Exception {
        long clusterId = getAppServerClusterId();
        long applicationServerId = getActualApplicationServerId();
        IApplicationServer master = callInServerTransaction(() -> pdApplicationServer.getMasterApplicationServer(clusterId));
        if (master == null || master.getID() != applicationServerId) {
            log.info("Application server " + applicationServerId + " is no longer the master of cluster " + clusterId + ".");
            appServer.stopScheduledProcesses();
            appServer.reStartLoadBalancerService(true);
            return;
        }

        int failed = callInServerTransaction(() -> pdPlantProcess.setToFailedProcessesWithoutHeartBeat(clusterId));
        if (failed > 0) {
            log.info(failed + " process run(s) of cluster " + clusterId + " without heartbeat set to failed.");
        }

        boolean[] requests = callInServerTransaction(() -> pdApplicationServer.takeRefreshRequests(applicationServerId));
        if (requests[1]) {
            appServer.updateServerCache();
        } else if (requests[0]) {
            appServer.updateServerScheduledProcessesList();
        }
    }
}
