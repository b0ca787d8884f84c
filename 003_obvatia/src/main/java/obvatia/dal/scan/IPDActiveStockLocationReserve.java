package obvatia.dal.scan;

import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the reservations of hive locations for the routes.
 */
public interface IPDActiveStockLocationReserve {

    /**
     * Ends the reservation of the location.
     */
    public void remove(long activeStockLocationID) throws ServerArchipelException;
}
