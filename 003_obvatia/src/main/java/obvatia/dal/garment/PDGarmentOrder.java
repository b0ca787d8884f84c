/*
 * Moves route control IDs onto garment orders and reads orders back by route control, both on the
 * current Transaction connection. linkOrdersToRouteControls copies each packing note's
 * routecontrol_id onto that note's orders, and getOrdersOfRouteControls finds orders through this
 * copied column, so an order shows up there only once it has been linked. Both build an IN list
 * with one placeholder per ID.
 */
package obvatia.dal.garment;

import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for GARMENTORDER: an order goes with a packing note, and with the route
 * control of that note once the put-up documents of the route control link it.
 */
@Repository
@Scope("prototype")
public class PDGarmentOrder implements IPDGarmentOrder {

    /**
     * One placeholder per ID: three IDs give "?, ?, ?".
     */
    private static String inList(List<Long> ids) {
        return String.join(", ", Collections.nCopies(ids.size(), "?"));
    }

    @Override
    public int linkOrdersToRouteControls(List<Long> routeControlIDs) throws ServerArchipelException {
        // An empty list returns before any SQL is built, since "in ()" is not valid SQL.
        if (routeControlIDs.isEmpty())
            return 0;
        PreparedStatement stmt = null;
        try {
            // The subquery sets each order's routecontrol_id from its own packing note, and the
            // where clause limits the update to orders whose packing note belongs to one of the
            // given route controls.
            stmt = Transaction.getConnection().prepareStatement("update GARMENTORDER o set routecontrol_id ="
                    + " (select pn.routecontrol_id from PACKINGNOTE pn where pn.packingnote_id = o.packingnote_id), systemuser_id = ?,"
                    + " timestamp = ? where o.packingnote_id in (select pn.packingnote_id from PACKINGNOTE pn where pn.routecontrol_id in ("
                    + inList(routeControlIDs) + "))");
            int index = 1;
            // Placeholders 1 and 2 hold the user and the time, so the IDs follow from 3 in list
            // order.
            stmt.setLong(index++, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
            for (Long id : routeControlIDs)
                stmt.setLong(index++, id.longValue());
            return stmt.executeUpdate();
        } catch (Exception ex) {
            // If the handler returns instead of throwing, 0 updated rows are reported.
            ExceptionHandlerServer.handle(ex, "Orders of route controls " + routeControlIDs);
            return 0;
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public ArrayList<Long> getOrdersOfRouteControls(List<Long> routeControlIDs, int orderType) throws ServerArchipelException {
        ArrayList<Long> orders = new ArrayList<Long>();
        // Empty input gives an empty list without a query.
        if (routeControlIDs.isEmpty())
            return orders;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select garmentorder_id from GARMENTORDER where ordertype = ?"
                    + " and routecontrol_id in (" + inList(routeControlIDs) + ") order by garmentorder_id");
            int index = 1;
            // The order type takes placeholder 1, so the IDs start at 2.
            stmt.setInt(index++, orderType);
            for (Long id : routeControlIDs)
                stmt.setLong(index++, id.longValue());
            rs = stmt.executeQuery();
            while (rs.next())
                orders.add(Long.valueOf(rs.getLong(1)));
        } catch (Exception ex) {
            // If the handler returns, the IDs collected before the failure are still returned.
            ExceptionHandlerServer.handle(ex, "Orders of type " + orderType + " of route controls " + routeControlIDs);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return orders;
    }
}
