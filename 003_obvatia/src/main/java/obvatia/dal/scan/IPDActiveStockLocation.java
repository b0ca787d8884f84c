package obvatia.dal.scan;

import obvatia.bl.scan.ActiveStockLocation;
import obvatia.exceptions.ServerArchipelException;
/**
 * Persistence of the active stock locations of the business units.
 */
public interface IPDActiveStockLocation {

    /**
     * @return the first location (by priority, section, location) reserved for the route that holds
     *         no item; null when there is none
     */
    public ActiveStockLocation getReservedLocationForRetourRoute(long routeID) throws ServerArchipelException;

    /**
     * @return how many mats the route control's bulk packing still needs from the hive: its customer
     *         logo mat lines (type 1) not packed yet
     */
    public int determineTheExpectedMatsToBePutAway(long routeControlID) throws ServerArchipelException;

    /**
     * @return how many items the locations that the route occupies hold
     */
    public int determineTheMatsAlreadyInHive(long routeID) throws ServerArchipelException;

    /**
     * Reserves for the route the first free locations (by priority, section, location) of its
     * plant's hive that take one item: active, neither occupied nor reserved, holding no item.
     * @param quantity how many; fewer when fewer are free
     */
    public void reserveStockLocations(long routeID, int quantity) throws ServerArchipelException;

    /**
     * @return the location with its section and location
     */
    public ActiveStockLocation getSectionAndLocation(long activeStockLocationID) throws ServerArchipelException;

    /**
     * @return the location of the scanned ID; null when there is none
     */
    public ActiveStockLocation getActiveStockLocationByUniqueID(String idCode) throws ServerArchipelException;

    public void loadInfo(ActiveStockLocation activeStockLocation) throws ServerArchipelException;

    public void updateColumn(String table, String column, long id, Object value) throws ServerArchipelException;

    public void updateColumn(String table, String column, long id, Object value, int sqlType) throws ServerArchipelException;
}
