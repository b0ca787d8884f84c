package obvatia.loadbalancer;

/**
 * A plant process as the load balancer sees it: what it starts, kills and keeps alive.
 */
public interface IPlantProcess {

    /**
     * @return the ID of the process's PLANTPROCESS row
     */
    long getID();
}
