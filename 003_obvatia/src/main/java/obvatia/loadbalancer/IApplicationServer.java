package obvatia.loadbalancer;

/**
 * An application server as the load balancer sees it.
 */
public interface IApplicationServer {

    /**
     * @return the ID of the server's APPLICATIONSERVER row
     */
    long getID();
}
