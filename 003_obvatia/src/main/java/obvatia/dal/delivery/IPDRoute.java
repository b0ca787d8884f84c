package obvatia.dal.delivery;

import obvatia.bl.delivery.Route;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence of the routes (ROUTE).
 */
public interface IPDRoute {

    /**
     * @return the route number (as ID) of the route control and the ABS day of the week of its
     *         driving date (as number); null when there is no such route control
     */
    public DTONumber getRouteNumberAndDay(long routeControlID) throws ServerArchipelException;

    /**
     * @return per route control of a route of the number, the customer of its stop of the number
     *         (as ID) and the ABS day of the week of its driving date (as number)
     */
    public List<DTONumber> getRouteInfoForRouteNumberAndSortSequence(int routeNumber, int sortSequence) throws ServerArchipelException;

    /**
     * Loads the route with its number, plant and manager.
     */
    public void load(Route route) throws ServerArchipelException;

    /**
     * @return the customer's last visit before the driving date: its route's id (Long), driving date
     *         (Date) and stop number (Integer)
     */
    public java.util.ArrayList<Object> getLastInRouteAndRouteStopAndDateOfCustomer(long customerID, java.sql.Date drivingDate, int typeOfMerchandise,
            long deliveryPointID) throws ServerArchipelException;
}
