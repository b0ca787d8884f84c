package obvatia.bl.delivery;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.SoilCountLine;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.SQLQueries;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The deliveries and pick-ups of a route as the Route Assistant handheld reports them: the packing
 * note lines delivered at its stops, the straight even exchange returns picked up there
 * (STRAIGHTEVENRETURN) and the soil count lines counted (SOILTICKETLINE). The import changes the
 * quantities of the records it reads and marks them (dbFlag 'U' update, 'I' insert); the update
 * writes the marked records.
 */
@Service
@Scope("prototype")
public class StraightEvenReturnProcessing {

    /** The business unit the route is processed in. */
    private BusinessUnit actualBusinessUnit;

    public void setActualBusinessUnit(BusinessUnit actualBusinessUnit) {
        this.actualBusinessUnit = actualBusinessUnit;
    }

    /**
     * @param stopNumber only the stop of the number; -1 for all
     * @param customerID only the customer's stops; -1 for all
     * @param deliveries whether the packing note lines delivered are read
     * @param pickUps whether the straight even returns and soil count lines are read
     * @param openOnly whether only the stops not visited yet are read
     * @param businessUnit the business unit the route is processed in; the one set before when null
     * @return the deliveries and pick-ups of the route control, by stop number
     */
    public ArrayList getAllDeliveriesAndPickUps(RouteControl routeControl, int stopNumber, int customerID, boolean deliveries, boolean pickUps,
            boolean openOnly, BusinessUnit businessUnit) throws ServerArchipelException {
        if (businessUnit != null)
            actualBusinessUnit = businessUnit;
        ArrayList<DeliveryOrPickUp> result = new ArrayList<DeliveryOrPickUp>();
        String stopFilter = " and (? = -1 or s.stopnumber = ?) and (? = -1 or s.customer_id = ?) and (? = 'N' or s.arrivaltime is null)";
        Object[] values = {Long.valueOf(routeControl.getID()), Integer.valueOf(stopNumber), Integer.valueOf(stopNumber), Integer.valueOf(customerID),
            Integer.valueOf(customerID), openOnly ? "Y" : "N"};
        if (deliveries) {
            result.addAll(SQLQueries.list("select pnl.packingnoteline_id, pnl.product_id, pnl.sizedefinition_id, pnl.finishingmethod_id,"
                    + " pn.distributionpoint_id, pn.stop_id, pnl.deliveredamount,"
                    + " nvl((select max(ser.straightevenreturn_id) from STRAIGHTEVENRETURN ser where ser.stop_id = pn.stop_id"
                    + " and ser.product_id = pnl.product_id and ser.sizedefinition_id = pnl.sizedefinition_id"
                    + " and ser.finishingmethod_id = pnl.finishingmethod_id), -1),"
                    + " (select ser.pickedupqty from STRAIGHTEVENRETURN ser where ser.straightevenreturn_id = (select max(ser2.straightevenreturn_id)"
                    + " from STRAIGHTEVENRETURN ser2 where ser2.stop_id = pn.stop_id and ser2.product_id = pnl.product_id"
                    + " and ser2.sizedefinition_id = pnl.sizedefinition_id and ser2.finishingmethod_id = pnl.finishingmethod_id))"
                    + " from PACKINGNOTELINE pnl join PACKINGNOTE pn on pn.packingnote_id = pnl.packingnote_id join STOP s on s.stop_id = pn.stop_id"
                    + " where pn.routecontrol_id = ?" + stopFilter + " order by s.stopnumber, pnl.packingnoteline_id", rs -> {
                        DeliveryOrPickUp delivery = new DeliveryOrPickUp();
                        PackingNoteLine line = new PackingNoteLine(rs.getLong(1));
                        delivery.setPackingNoteLine(line);
                        delivery.setProduct(new Product(rs.getLong(2)));
                        delivery.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
                        delivery.setFinishingMethod(new FinishingMethod(rs.getLong(4)));
                        delivery.setDistributionPoint(new DistributionPoint(rs.getLong(5)));
                        delivery.setStop(new Stop(rs.getLong(6)));
                        delivery.setQtyDelivered(rs.getInt(7));
                        delivery.setID(rs.getLong(8));
                        delivery.setQtyReturned(rs.getInt(9));
                        return delivery;
                    }, values));
        }
        if (pickUps) {
            result.addAll(SQLQueries.list("select ser.straightevenreturn_id, ser.product_id, ser.sizedefinition_id, ser.finishingmethod_id,"
                    + " ser.stop_id, ser.pickedupqty from STRAIGHTEVENRETURN ser join STOP s on s.stop_id = ser.stop_id where s.routecontrol_id = ?"
                    + stopFilter + " order by s.stopnumber, ser.straightevenreturn_id", rs -> {
                        DeliveryOrPickUp pickUp = new DeliveryOrPickUp();
                        pickUp.setID(rs.getLong(1));
                        pickUp.setProduct(new Product(rs.getLong(2)));
                        pickUp.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
                        pickUp.setFinishingMethod(new FinishingMethod(rs.getLong(4)));
                        pickUp.setDistributionPoint(new DistributionPoint(-1));
                        pickUp.setStop(new Stop(rs.getLong(5)));
                        pickUp.setQtyReturned(rs.getInt(6));
                        return pickUp;
                    }, values));
            result.addAll(SQLQueries.list("select stl.soilticketline_id, stl.product_id, stl.counted, s.stop_id from SOILTICKETLINE stl"
                    + " join STOP s on s.routecontrol_id = stl.routecontrol_id and s.customer_id = stl.customer_id where stl.routecontrol_id = ?"
                    + stopFilter + " order by s.stopnumber, stl.soilticketline_id", rs -> {
                        DeliveryOrPickUp pickUp = new DeliveryOrPickUp();
                        pickUp.setID(-1);
                        SoilCountLine line = new SoilCountLine(rs.getLong(1));
                        int counted = rs.getInt(3);
                        line.setCounted(rs.wasNull() ? -999 : counted);
                        pickUp.setSoilCountLine(line);
                        pickUp.setProduct(new Product(rs.getLong(2)));
                        pickUp.setSizeDefinition(new SizeDefinition(-1));
                        pickUp.setFinishingMethod(new FinishingMethod(-1));
                        pickUp.setDistributionPoint(new DistributionPoint(-1));
                        pickUp.setStop(new Stop(rs.getLong(4)));
                        return pickUp;
                    }, values));
        }
        return result;
    }

    /**
     * Writes the deliveries and pick-ups that the import changed: the delivered quantities of the
     * packing note lines, the returned quantities of the straight even returns (new ones inserted)
     * and the counted quantities of the soil count lines.
     * @param changedOnly whether only the marked records are written (else all of them)
     */
    public void updateAllDeliveriesAndPickUps(RouteControl routeControl, ArrayList deliveriesAndPickUps, boolean changedOnly)
            throws ServerArchipelException {
        if (deliveriesAndPickUps == null)
            return;
        Timestamp now = new Timestamp(System.currentTimeMillis());
        for (Iterator it = deliveriesAndPickUps.iterator(); it.hasNext();) {
            DeliveryOrPickUp record = (DeliveryOrPickUp) it.next();
            if (record.getPackingNoteLine() != null && (!changedOnly || record.getDbFlagPNLPDS() == 'U'))
                SQLQueries.update("update PACKINGNOTELINE set deliveredamount = ?, timestamp = ? where packingnoteline_id = ?",
                        record.getQtyDelivered(), now, record.getPackingNoteLine().getID());
            if (record.getDbFlag() == 'U' && record.getID() > 0)
                SQLQueries.update("update STRAIGHTEVENRETURN set pickedupqty = ?, routecontrol_id = ?, timestamp = ? where straightevenreturn_id = ?",
                        record.getQtyReturned(), routeControl.getID(), now, record.getID());
            else if (record.getDbFlag() == 'I')
                SQLQueries.update("insert into STRAIGHTEVENRETURN (straightevenreturn_id, customer_id, stop_id, product_id, sizedefinition_id,"
                        + " finishingmethod_id, deliverydate, deliveredqty, pickedupqty, routecontrol_id, timestamp)"
                        + " select STRAIGHTEVENRETURN_SEQ.NEXTVAL, s.customer_id, s.stop_id, ?, ?, ?, rc.drivingdate, 0, ?, rc.routecontrol_id, ?"
                        + " from STOP s join ROUTECONTROL rc on rc.routecontrol_id = s.routecontrol_id where s.stop_id = ?", record.getProduct().getID(),
                        record.getSizeDefinition().getID(), record.getFinishingMethod().getID(), record.getQtyReturned(), now, record.getStop().getID());
            if (record.getSoilCountLine() != null && record.getSoilCountLine().getDbFlag() == 'U')
                SQLQueries.update("update SOILTICKETLINE set counted = ?, timestamp = ? where soilticketline_id = ?",
                        record.getSoilCountLine().getCounted(), now, record.getSoilCountLine().getID());
        }
    }

    /**
     * Writes the deliveries and pick-ups of the finished route and marks its straight even returns
     * as processed (STRAIGHTEVENRETURNSTATUS 1).
     */
    public void processDeliveriesAndPickUps(RouteControl routeControl, ArrayList deliveriesAndPickUps, boolean changedOnly)
            throws ServerArchipelException {
        updateAllDeliveriesAndPickUps(routeControl, deliveriesAndPickUps, changedOnly);
        SQLQueries.update("update ROUTECONTROL set straightevenreturnstatus = 1, timestamp = ? where routecontrol_id = ?",
                new Timestamp(System.currentTimeMillis()), routeControl.getID());
    }
}
