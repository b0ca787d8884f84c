package obvatia.dal.garment;

import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the work orders of the wearers (status 0 new, 1 in progress, 2 done).
 */
public interface IPDWorkOrder {

    /**
     * @return whether the wearer has a work order in progress
     */
    public boolean existsInProgressWorkOrdersForWearer(long wearerID) throws ServerArchipelException;

    /**
     * @return the lines of the wearer's open work orders (new or in progress)
     */
    public ArrayList<WorkOrderLine> getAmountsCollection(long wearerEmploymentID) throws ServerArchipelException;

    /**
     * @return the wearer's new work orders
     */
    public ArrayList<WorkOrder> getNewWorkOrdersForWearer(long wearerID) throws ServerArchipelException;
}
