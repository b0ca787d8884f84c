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

    /**
     * The initial upload of a customer's garment-dispenser data in the format of its dispensers
     * (IDE/KR: its wearers, garments and fixed info; ABS standard and Walk-and-Closet: their CSV
     * file) into PATHFORTRANSFERGDINFO/&lt;customer number&gt;/DOWNLOAD of the session's plant.
     * @param minGDCode the lowest dispenser code; empty for all
     * @param maxGDCode the highest dispenser code; empty for all
     * @param fromIssueDate the first issue date of the garments; null for any
     * @param toIssueDate the last issue date of the garments; null for any
     * @throws ServerArchipelException when the customer has no garment-dispenser settings
     */
    public void exportInitialUpload(CallbackObject progress, long customerNumber, String minGDCode, String maxGDCode,
            java.sql.Date fromIssueDate, java.sql.Date toIssueDate, boolean exportWearers, boolean exportGarments, boolean exportFixedInfo,
            boolean includeAssignedGarments) throws ServerArchipelException;
}
