package obvatia.dal.scan;

import obvatia.bl.scan.DeliveryScan;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the scans of garments delivered to the customers.
 */
public interface IPDDeliveryScan {

    /**
     * @return the new scan's ID
     */
    public long create(DeliveryScan deliveryScan) throws ServerArchipelException;
}
