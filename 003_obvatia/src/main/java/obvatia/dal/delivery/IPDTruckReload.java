package obvatia.dal.delivery;

import obvatia.bl.delivery.Truck;
import obvatia.bl.delivery.TruckReload;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the truck reloads (TRUCKRELOAD) and what a truck load is recalculated from.
 */
public interface IPDTruckReload {

    /**
     * @return the truck of the route control (its TRUCKCODE) with its stock room location, null when
     *         the route control has no truck
     */
    public Truck getTruckStdLocationPerRouteControl(long routeControlID) throws ServerArchipelException;

    /**
     * @return the VReloadTotals of the route control: one per product and size of its truck's
     *         standard load, with what its packing notes have to deliver and delivered of it
     */
    public ArrayList getSelectedRouteControl(long routeControlID) throws ServerArchipelException;

    /**
     * @param customerOwned whether the customer's own stock is asked for
     * @param customerID the customer whose stock is asked for, -1 for the stock room's own
     * @return the quantity of the product and size at the stock room location
     * @throws ServerArchipelException with message "1" when the stock room has no stock definition of
     *         the item, "2" when the definition has no reservation per grade, "3" when the location
     *         holds no stock quantity of it
     */
    public int getTruckQty(long stockRoomID, long productID, long sizeDefinitionID, boolean customerOwned, long customerID,
            long stockRoomLocationID) throws ServerArchipelException;

    /**
     * Loads the truck reload found by its truck, product, size, baseline type and baseline link.
     * @throws obvatia.exceptions.NoDataFoundException when there is none
     */
    public void loadByUniqueIndex(TruckReload truckReload) throws ServerArchipelException;

    /**
     * Writes the truck reload's values with the user and timestamp that it carries.
     */
    public void storeInfo(TruckReload truckReload) throws ServerArchipelException;

    public long create(TruckReload truckReload) throws ServerArchipelException;
}
