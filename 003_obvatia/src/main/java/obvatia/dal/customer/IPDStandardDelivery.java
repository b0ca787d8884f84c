package obvatia.dal.customer;

import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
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

    /**
     * @param routeID the route; -1 for any
     * @param distributionPointID the distribution point; -1 for any
     * @param dayOfWeek the weekday, Monday 1
     * @return the standard deliveries of the weekday, by department and distribution point number, each
     *         with its route, its packing department (id and code; null for none) and its distribution
     *         point with the department and its customer (id and number)
     */
    public ArrayList<StandardDelivery> getStandardDeliveriesForDay(long routeID, long distributionPointID, int dayOfWeek)
            throws ServerArchipelException;

    /**
     * @return the lines of the standard delivery, by product, size and finishing method
     */
    public ArrayList<StandardDeliveryLine> getStandardDeliveryLines(long standardDeliveryID) throws ServerArchipelException;
}
