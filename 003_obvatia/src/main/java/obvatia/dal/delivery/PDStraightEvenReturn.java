/*
 * Tracks the delivered and picked-up quantities on STRAIGHTEVENRETURN rows.
 * getAllDeliveriesAndPickUpsForRAImport spreads a picked-up quantity over open deliveries in
 * memory and returns the changed rows. updateAllDeliveriesAndPickUps then writes those rows under
 * a route control; nothing is stored between the two calls. getQtyToPick sums the quantity still
 * open, and updateStraightEvenReturnForUndeliverableStop releases rows from a stop.
 */
package obvatia.dal.delivery;

import obvatia.dal.SQLQueries;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.delivery.StraightEvenReturn;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for STRAIGHTEVENRETURN: the deliveries to customers that are exchanged straight
 * even, with how many of each the routes picked up again.
 */
@Repository
@Scope("prototype")
public class PDStraightEvenReturn implements IPDStraightEvenReturn {

    @Override
    public ArrayList<StraightEvenReturn> getAllDeliveriesAndPickUpsForRAImport(long customerID, long stopID, long productID, long sizeDefinitionID,
            long finishingMethodID, Date invoiceDate, int pickUpQty) throws ServerArchipelException {
        ArrayList<StraightEvenReturn> returns = new ArrayList<StraightEvenReturn>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Open rows are those not yet fully picked up and delivered by the invoice date,
            // excluding rows on stopID itself; nvl lets rows without a stop match. A -1 size or
            // finishing method means any value, which is why each is bound twice. Oldest
            // deliveries come first.
            stmt = Transaction.getConnection().prepareStatement("select straightevenreturn_id, deliveredqty, pickedupqty from STRAIGHTEVENRETURN"
                    + " where customer_id = ? and nvl(stop_id, -1) <> ? and product_id = ? and (? = -1 or sizedefinition_id = ?)"
                    + " and (? = -1 or finishingmethod_id = ?) and deliverydate <= ? and pickedupqty < deliveredqty"
                    + " order by deliverydate, straightevenreturn_id");
            stmt.setLong(1, customerID);
            stmt.setLong(2, stopID);
            stmt.setLong(3, productID);
            stmt.setLong(4, sizeDefinitionID);
            stmt.setLong(5, sizeDefinitionID);
            stmt.setLong(6, finishingMethodID);
            stmt.setLong(7, finishingMethodID);
            stmt.setDate(8, invoiceDate);
            rs = stmt.executeQuery();
            // Allocates pickUpQty oldest first. For example, 5 to pick over rows (4 delivered, 1
            // picked) and (6, 0): the first row takes 3 and reaches 4, the second takes 2. left is
            // then 0, so the loop stops before reading another row.
            double left = pickUpQty;
            while (left > 0 && rs.next()) {
                // Each returned object holds only the ID and its new picked-up total. Rows the
                // loop does not reach are not returned.
                StraightEvenReturn ser = new StraightEvenReturn(rs.getLong(1));
                double taken = Math.min(left, rs.getDouble(2) - rs.getDouble(3));
                ser.setPickedUpQty(rs.getDouble(3) + taken);
                left -= taken;
                returns.add(ser);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Straight even returns of customer " + customerID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return returns;
    }

    @Override
    public void updateAllDeliveriesAndPickUps(RouteControl routeControl, ArrayList<StraightEvenReturn> straightEvenReturns)
            throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update STRAIGHTEVENRETURN set pickedupqty = ?, routecontrol_id = ?,"
                    + " systemuser_id = ?, timestamp = ? where straightevenreturn_id = ?");
            // One statement is rebound for each row. Every row gets the same route control, the
            // current user and a fresh timestamp.
            for (StraightEvenReturn ser : straightEvenReturns) {
                stmt.setDouble(1, ser.getPickedUpQty());
                stmt.setLong(2, routeControl.getID());
                stmt.setLong(3, AppServer.getCurrentSysUserID());
                stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
                stmt.setLong(5, ser.getID());
                stmt.executeUpdate();
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Straight even returns of route control " + routeControl.getID());
        } finally {
            DbUtils.close(stmt);
        }
    }


    @Override
    public int getQtyToPick(long customerID, long stopID, long productID, long sizeDefinitionID, long finishingMethodID, Date date)
            throws ServerArchipelException {
        // Sums the open quantity, giving 0 when no rows match. Unlike the list query, size and
        // finishing method must match exactly here, with no -1 wildcard.
        return (int) SQLQueries.longValue("select nvl(sum(deliveredqty - pickedupqty), 0) from STRAIGHTEVENRETURN where customer_id = ?"
                + " and nvl(stop_id, -1) <> ? and product_id = ? and sizedefinition_id = ? and finishingmethod_id = ? and deliverydate <= ?",
                0L, customerID, stopID, productID, sizeDefinitionID, finishingMethodID, date);
    }

    @Override
    public RouteControl getRouteControlPerStraightEvenReturn(long straightEvenReturnID) throws ServerArchipelException {
        // The route control is taken from the row's stop, not from the row's own routecontrol_id.
        // A result of -1 gives null.
        long id = SQLQueries.longValue("select s.routecontrol_id from STRAIGHTEVENRETURN ser join STOP s on s.stop_id = ser.stop_id"
                + " where ser.straightevenreturn_id = ?", -1L, straightEvenReturnID);
        return id == -1 ? null : new RouteControl(id);
    }

    @Override
    public void loadInfo(StraightEvenReturn straightEvenReturn) throws ServerArchipelException {
        // Only the picked-up quantity is refreshed. When first yields null, a NO_DATA_FOUND error
        // is passed to the handler.
        if (SQLQueries.first("select pickedupqty from STRAIGHTEVENRETURN where straightevenreturn_id = ?", rs -> {
            straightEvenReturn.setPickedUpQty(rs.getDouble(1));
            return straightEvenReturn;
        }, straightEvenReturn.getID()) == null)
            ExceptionHandlerServer.handle(new java.sql.SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND),
                    "Straight even return " + straightEvenReturn.getID());
    }

    @Override
    public void updateStraightEvenReturnForUndeliverableStop(long stopID) throws ServerArchipelException {
        // Clearing stop_id makes these rows match any stop in the nvl(stop_id, -1) filters, so
        // their open quantity can be picked up elsewhere. systemuser_id is left unchanged.
        SQLQueries.update("update STRAIGHTEVENRETURN set stop_id = null, routecontrol_id = null, timestamp = ? where stop_id = ?",
                new Timestamp(System.currentTimeMillis()), stopID);
    }
}
