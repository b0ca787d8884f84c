package obvatia.dal.billing;

import obvatia.util.InternalImage;
import obvatia.bl.billing.DeliverySignature;
import obvatia.bl.billing.Stop;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence of the stops of the routes.
 */
public interface IPDStop {

    public void loadInfo(Stop stop) throws ServerArchipelException;

    /**
     * @return the visits of the standard delivery to the customer, the latest driving date first,
     *         each with its route control's driving date and route; only the stop of stopID unless
     *         it is -1; the criteria's conditions on STOP's columns narrow them further
     */
    public ArrayList<Stop> getStopsForVisits(SelectionCriteria criteria, long standardDeliveryID, long customerID, long stopID)
            throws ServerArchipelException;

    /**
     * @return the stops whose columns meet the criteria's conditions (routecontrol_id, customer_id ...)
     */
    public ArrayList<Stop> getCollection(SelectionCriteria criteria) throws ServerArchipelException;

    /**
     * @param activeOnly whether only the stops still to visit count (status 0), else all
     * @return the customer's stops on the route control, by stop number, each known by its id
     */
    public ArrayList<Stop> getStopsForCustomerInRouteControl(long customerID, long routeControlID, boolean activeOnly) throws ServerArchipelException;

    /**
     * @param sortSequence the customer's place on the route (its stop number)
     * @return the customers of the route control's stops of that number
     */
    public java.util.List<Long> getCustomerBySortSequence(long routeControlID, int sortSequence) throws ServerArchipelException;

    /**
     * @param deliveryPointID the delivery point that the stop serves (that of its standard delivery's
     *        distribution point); -1 for any
     * @param stopNumber the stop's number; -1 for any
     * @return the customer's stop on a route control driving on the date, with its route control
     *         and route; null when there is none
     */
    public Stop getStopForCustomerForDate(long customerID, Date date, boolean onlyOpen, long deliveryPointID, int stopNumber)
            throws ServerArchipelException;

    /**
     * Creates the stop.
     * @return its id
     */
    public long create(Stop stop) throws ServerArchipelException;

    /**
     * Stores what the Route Assistant import sets on the stop: times, travel and visit minutes,
     * adjustment reason.
     */
    public void storeInfo(Stop stop) throws ServerArchipelException;

    /**
     * @return whether the stop of the route control is visited (status done or skipped)
     */
    public boolean isStopVisited(long routeControlID, long stopID) throws ServerArchipelException;

    /**
     * @return the customer's latest stop on a route control driven today or before; null when none
     */
    public Stop getRecentStopForPDA(long customerID) throws ServerArchipelException;

    /**
     * Stores the signature drawn at the stop.
     */
    public void createStopSignature(long stopID, String personIdentification, InternalImage signature) throws ServerArchipelException;

    /**
     * Stores the signature, GPS position or scanned barcode of the stop.
     */
    public void createStopSignature(DeliverySignature deliverySignature) throws ServerArchipelException;

    /**
     * @return whether a stop of the route control still waits for its usage report to be mailed
     */
    public boolean hasRCStopsWithEmailStatusNeedsToCreatePDF(long routeControlID) throws ServerArchipelException;

    /**
     * @return the stops of the route control by stop number, each with its customer, route control and route, for the handheld
     */
    public ArrayList loadStopInfoForHHT(long routeControlID) throws ServerArchipelException;

    public void store(Stop stop) throws ServerArchipelException;
}
