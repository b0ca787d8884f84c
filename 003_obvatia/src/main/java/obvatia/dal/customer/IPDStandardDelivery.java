package obvatia.dal.customer;

import obvatia.bl.customer.StandardDelivery;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the standard deliveries of the customers (STANDARDDELIVERY).
 */
public interface IPDStandardDelivery {

    /**
     * @return the customer's standard deliveries by department, distribution point and weekday,
     *         each with its distribution point (and its department) and its route
     */
    public ArrayList<StandardDelivery> getStandardDeliveries(long customerID) throws ServerArchipelException;
}
