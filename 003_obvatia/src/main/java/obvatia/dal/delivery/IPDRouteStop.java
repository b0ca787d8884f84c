package obvatia.dal.delivery;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.billing.Stop;
import obvatia.bl.delivery.RouteStop;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Reads on which route a customer is delivered on a date, from its standard deliveries
 * (STANDARDDELIVERY: distribution point, route and weekday).
 */
public interface IPDRouteStop {

    /**
     * @param deliveryPointID the delivery point of the customer's distribution points delivered;
     *        -2 for any of them (a route of the whole day)
     * @param businessUnitID the processing business unit (the routes are the plant's)
     * @return the customer's stop on a route on the date's weekday, with its route; null when it is
     *         not delivered that day
     */
    public RouteStop getRouteStopForCustomerForDate(long customerID, Date date, long deliveryPointID, long businessUnitID)
            throws ServerArchipelException;

    /**
     * @return the delivery point of the stop with its break and opening hours; null when the stop has none
     */
    public DeliveryPoint getBussHrsPerStop(Stop stop) throws ServerArchipelException;

    /**
     * Loads the route plan's stop: its route, stop number, contact person and stop type.
     */
    public void loadInfo(RouteStop routeStop) throws ServerArchipelException;
}
