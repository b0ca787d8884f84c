package obvatia.dal.billing;

import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of what a route control adds for loading and bulk packing (ROUTECONTROLEXTRAINFO):
 * the truck loading status (0 not started, 1 in progress, 2 finished) and the bulk packing status (1
 * not started, 2 in progress, 3 completed, 4 completed short).
 */
public interface IPDRouteControlExtraInfo {

    public boolean existsRouteControlExtraInfo(long routeControlID) throws ServerArchipelException;

    public void updateTruckLoadingStatusInProgress(long routeControlID) throws ServerArchipelException;

    /**
     * Creates the route control's row, its truck loading in progress.
     */
    public void createWithTruckLoadingStatusInProgress(long routeControlID) throws ServerArchipelException;

    /**
     * Sets the route control's truck loading finished, creating its row when it has none.
     */
    public void finishTruckLoading(long routeControlID) throws ServerArchipelException;

    /**
     * @return the route control's bulk packing status; 0 when it has no row
     */
    public int getRouteBulkPackingStatus(long routeControlID) throws ServerArchipelException;

    /**
     * Sets the bulk packing of the bulk packing line's route control in progress.
     */
    public void updatePackingStatusInProgress(long routeControlBulkPackingID) throws ServerArchipelException;

    /**
     * Sets the route control's bulk packing completed, or completed short.
     */
    public void completePacking(long routeControlID, boolean completedShort) throws ServerArchipelException;
}
