package obvatia.loadbalancer;

import java.sql.Timestamp;

/**
 * The load-balancer service of an application server in a cluster. Each server of the cluster
 * writes its heartbeat into its APPLICATIONSERVER row every HEARTBEAT_PERIOD_MILLIS; a server whose
 * heartbeat is older than HEARTBEAT_TIMEOUT_MILLIS counts as down.
 */
public interface ILoadBalancerSlave {

    /** Interval between two heartbeats of a server, and between two failover updates. */
    long HEARTBEAT_PERIOD_MILLIS = 30L * 1000L;

    /** Age from which a heartbeat is stale: the server, or the run of a process, counts as down. */
    long HEARTBEAT_TIMEOUT_MILLIS = 3L * HEARTBEAT_PERIOD_MILLIS;

    /**
     * Sets the cluster and this application server's ID; called before startService.
     * @param clusterId the ID of the cluster of this application server
     */
    void initialize(long clusterId);

    /**
     * Starts the heartbeat timer.
     */
    void startService();

    /**
     * Stops the heartbeat timer; processes that are running go on.
     */
    void stopService();

    /**
     * Stops every process that was started on this application server through startProcess.
     */
    void killAllRunningProcesses();

    /**
     * Stops the process if it runs on this application server.
     * @param plantProcessId the ID of the plant process
     * @return this server's heartbeat
     */
    IHeartBeat killProcess(long plantProcessId);

    /**
     * Runs the process once on this application server, at once.
     * @param startedTime when the start was asked for
     * @param pp the plant process
     * @param startedFromClient whether a user started it
     * @return this server's heartbeat
     */
    IHeartBeat startProcess(Timestamp startedTime, IPlantProcess pp, boolean startedFromClient);

    /**
     * @return the ID of this application server
     */
    long getActualApplicationServerId();

    /**
     * @return the ID of the cluster of this application server
     */
    long getAppServerClusterId();

    /**
     * @return the master of the cluster while its heartbeat is alive, else null
     */
    IApplicationServer getMasterInMyCluster();

    /**
     * @param masterHeartBeat the heartbeat of the master that asks
     * @return this server's heartbeat
     */
    IHeartBeat getSlaveHeartBeat(IHeartBeat masterHeartBeat);

    /**
     * Asks the master of the cluster to reload what changed; the master does it at its next
     * heartbeat.
     * @param refreshProcesses reload the scheduled plant processes
     * @param refreshServerInfo reload the server caches and the cluster's servers as well
     */
    void informMasterForRefresh(boolean refreshProcesses, boolean refreshServerInfo);
}
