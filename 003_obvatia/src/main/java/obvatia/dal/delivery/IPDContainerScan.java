package obvatia.dal.delivery;

import obvatia.bl.delivery.ContainerScan;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the scans of the containers.
 */
public interface IPDContainerScan {

    /**
     * @return the new scan's id
     */
    public long create(ContainerScan containerScan) throws ServerArchipelException;
}
