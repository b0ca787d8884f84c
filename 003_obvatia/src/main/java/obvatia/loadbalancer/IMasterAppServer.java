package obvatia.loadbalancer;

/**
 * Marks the load-balancer service of the master of a cluster: the application server that runs the
 * cluster's scheduled plant processes.
 */
public interface IMasterAppServer {
}
