package obvatia.dal.scan;

import obvatia.bl.scan.UniqueBundle;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the bundles of pool items (UNIQUEBUNDLE).
 */
public interface IPDUniqueBundle {

    /**
     * @return the bundle with the ID code, with its product, size and finishing method (by id) and
     *         quantity; null when there is none
     */
    public UniqueBundle getUniqueBundleByPrimaryID(String primaryID) throws ServerArchipelException;

    /**
     * Puts the bundle at the distribution point.
     */
    public void setDistributionPoint(long uniqueBundleID, long distributionPointID) throws ServerArchipelException;
}
