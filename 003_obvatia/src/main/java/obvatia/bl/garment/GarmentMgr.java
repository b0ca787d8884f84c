/*
 * Serves garment requests by delegating to other beans and data-access objects. It recalculates
 * truck loads and returns one placeholder pick list per route control, fetches orders to print,
 * and starts a dispenser export whose branch depends on the customer's interface type. Being
 * prototype-scoped, each Spring lookup yields a fresh instance.
 */
package obvatia.bl.garment;

import obvatia.bl.GenericManager;

import obvatia.bl.Main;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.delivery.RecalculateTruckLoad;
import obvatia.callback.CallbackObject;
import obvatia.dal.garment.IPDGarmentOrder;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import java.util.ArrayList;

/**
 * The manager of garments, wearers and garment dispensers.
 */
@Service
@Scope("prototype")
public class GarmentMgr extends GenericManager implements IGarmentMgr {

    private IPDGarmentOrder pdGarmentOrder;

    /**
     * Recalculation runs first. The result then holds one PickList per entry of routeControlIDs,
     * in the same order, each with ID -1 and a RouteControl carrying only that ID. Entries must be
     * Long, since each is cast, and an empty list yields an empty result.
     */
    public ArrayList generateTruckLoadFromRouteStatusControl(CallbackObject pl, ArrayList routeControlIDs) throws ServerArchipelException {
        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
        try {
            Main.getBean(RecalculateTruckLoad.class).recalculateTruckLoad(proxyPL, routeControlIDs);
        } catch (ServerArchipelException ex) {
            // ServerArchipelException is rethrown unchanged; any other exception is passed to
            // ExceptionHandlerServer.handle instead.
            throw ex;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        }
        ArrayList<PickList> pickLists = new ArrayList<PickList>();
        for (Object routeControlID : routeControlIDs) {
            PickList pickList = new PickList(-1L);
            pickList.setRouteControl(new RouteControl(((Long) routeControlID).longValue()));
            pickLists.add(pickList);
        }
        return pickLists;
    }

    public ArrayList getAllOrdersToPrintForRouteStatusControls(ArrayList routeControlIDs, int orderType) throws ServerArchipelException {
        return pdGarmentOrder.getOrdersOfRouteControls(routeControlIDs, orderType);
    }

    private obvatia.dal.customer.IPDCustomer pdCustomer;
    private obvatia.dal.garment.IPDCustomerGarmentDispenser pdCustomerGarmentDispenser;

    public void exportInitialUpload(CallbackObject progress, long customerNumber, String minGDCode, String maxGDCode,
            java.sql.Date fromIssueDate, java.sql.Date toIssueDate, boolean exportWearers, boolean exportGarments, boolean exportFixedInfo,
            boolean includeAssignedGarments) throws ServerArchipelException {
        // The customer number is turned into an ID before the interface type is read; a type of 0
        // or less stops the export with ServerArchipelException.
        long customerID = pdCustomer.getCustomerIDForNumber(customerNumber);
        int interfaceType = pdCustomerGarmentDispenser.getCGDInterfaceType(customerID);
        if (interfaceType <= 0)
            throw new ServerArchipelException("Customer " + customerNumber + " has no garment dispenser settings");
        GarmentDispenserInterface gdi = Main.getBean(GarmentDispenserInterface.class);
        // Set before either export call runs.
        gdi.setInterfaceType(interfaceType);
        // Types 5 and 6 go to exportInitialABSStandardOrWKNCData with a trailing null argument;
        // any other positive type, for example 3, goes to exportKRData with the type passed along.
        if (interfaceType == 5 || interfaceType == 6)
            gdi.exportInitialABSStandardOrWKNCData(progress, customerID, minGDCode, maxGDCode, fromIssueDate, toIssueDate, exportWearers,
                    exportGarments, exportFixedInfo, includeAssignedGarments, null);
        else
            gdi.exportKRData(progress, customerID, minGDCode, maxGDCode, fromIssueDate, toIssueDate, exportWearers, exportGarments,
                    exportFixedInfo, includeAssignedGarments, interfaceType);
    }
}
