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
}
