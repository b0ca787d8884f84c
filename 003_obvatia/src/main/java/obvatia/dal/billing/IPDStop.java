package obvatia.dal.billing;

import obvatia.bl.billing.Stop;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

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
}
