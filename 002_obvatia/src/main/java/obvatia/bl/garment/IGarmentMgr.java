package obvatia.bl.garment;

import obvatia.bl.IGenericManager;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;


/**
 * The manager of garments, wearers and garment dispensers, as clients call it.
 */
public interface IGarmentMgr extends IGenericManager {

    /**
     * Recalculates the truck loads of the route controls (see IDeliveryMgr.recalculateTruckLoad) and
     * gives their pick lists.
     * @param routeControlIDs ids (Long) of route controls
     * @return one pick list (PickList, id -1: not kept) per route control
     */
    public ArrayList generateTruckLoadFromRouteStatusControl(CallbackObject pl, ArrayList routeControlIDs) throws ServerArchipelException;

    /**
     * @param routeControlIDs ids (Long) of route controls
     * @param orderType 6 sales notes, 10 mounting orders, 11 dismounting orders
     * @return the ids (Long) of the washroom's orders of the type linked to the route controls
     */
    public ArrayList getAllOrdersToPrintForRouteStatusControls(ArrayList routeControlIDs, int orderType) throws ServerArchipelException;
}
