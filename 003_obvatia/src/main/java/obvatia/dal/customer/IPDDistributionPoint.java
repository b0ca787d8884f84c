package obvatia.dal.customer;

import obvatia.bl.customer.DistributionPoint;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the distribution points of the customers' departments.
 */
public interface IPDDistributionPoint {

    /**
     * @return the distribution points of the customer's departments, each with its department,
     *         ordered by department number and distribution point number
     */
    public ArrayList<DistributionPoint> getDistributionPointsOfCustomer(long customerID) throws ServerArchipelException;

    /**
     * @param container whether idCode is a container's ID (else a packing note's number)
     * @return the distribution point of the packing note that holds the container (the latest) or of
     *         the number, its description the position on the truck where its load goes (null when
     *         none is set); a distribution point of id -1 when there is no such note
     */
    public DistributionPoint getConsumptionPointTruckLoadingPosition(boolean container, String idCode) throws ServerArchipelException;
}
