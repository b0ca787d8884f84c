package obvatia.dal.garment;

import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence of the washroom's garment orders (GARMENTORDER): sales notes (order type 6), mounting
 * (10) and dismounting (11) orders delivered with a packing note.
 */
public interface IPDGarmentOrder {

    /**
     * Links the orders delivered with the route controls' packing notes to those route controls.
     * @return the number of orders linked
     */
    public int linkOrdersToRouteControls(List<Long> routeControlIDs) throws ServerArchipelException;

    /**
     * @return the ids of the orders of the type linked to the route controls, in the order of their ids
     */
    public ArrayList<Long> getOrdersOfRouteControls(List<Long> routeControlIDs, int orderType) throws ServerArchipelException;
}
