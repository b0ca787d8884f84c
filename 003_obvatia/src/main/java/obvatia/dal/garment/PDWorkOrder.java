/*
 * Reads a wearer's work orders and their lines from WORKORDER and WORKORDERLINE through SQLQueries
 * helpers. Status 0 and status 1 are the values these queries filter on, both together and one at
 * a time.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.SQLQueries;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the WORKORDER and WORKORDERLINE tables.
 */
@Repository
@Scope("prototype")
public class PDWorkOrder implements IPDWorkOrder {

    @Override
    public boolean existsInProgressWorkOrdersForWearer(long wearerID) throws ServerArchipelException {
        // True when the wearer has at least one work order with status 1.
        return SQLQueries.exists("select 1 from WORKORDER where wearer_id = ? and status = 1", wearerID);
    }

    @Override
    public ArrayList<WorkOrderLine> getAmountsCollection(long wearerEmploymentID) throws ServerArchipelException {
        // Covers lines of orders with status 0 or 1 in line ID order. The reason code is
        // left-joined, so a line without one gets reason ID 0 and inventory trigger 0.
        return SQLQueries.list("select l.workorderline_id, l.product_id, l.sizedefinition_id, l.finishingmethod_id, l.reasoncode_id,"
                + " r.inventorytrigger, l.quantityordered, l.quantityfilled, l.quantitycancelled from WORKORDERLINE l"
                + " join WORKORDER o on o.workorder_id = l.workorder_id left join REASONCODE r on r.reasoncode_id = l.reasoncode_id"
                + " where o.wearer_id = ? and o.status in (0, 1) order by l.workorderline_id", rs -> {
                    WorkOrderLine line = new WorkOrderLine(rs.getLong(1));
                    line.setProduct(new Product(rs.getLong(2)));
                    line.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
                    line.setFinishingMethod(new FinishingMethod(rs.getLong(4)));
                    ReasonCode reasonCode = new ReasonCode(rs.getLong(5));
                    reasonCode.setInventoryTrigger(rs.getInt(6));
                    line.setReasonCode(reasonCode);
                    line.setQuantityOrdered(rs.getInt(7));
                    line.setQuantityFilled(rs.getInt(8));
                    line.setQuantityCancelled(rs.getInt(9));
                    return line;
                }, wearerEmploymentID);
    }

    @Override
    public ArrayList<WorkOrder> getNewWorkOrdersForWearer(long wearerID) throws ServerArchipelException {
        // The orders come back holding only their IDs.
        return SQLQueries.list("select workorder_id from WORKORDER where wearer_id = ? and status = 0 order by workorder_id",
                rs -> new WorkOrder(rs.getLong(1)), wearerID);
    }
}
