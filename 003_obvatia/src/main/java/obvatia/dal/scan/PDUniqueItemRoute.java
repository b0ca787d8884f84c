/*
 * Stores, loads and lists each unique item's route row, keyed by the item's own id, and plans a
 * unique item's outgoing route and day from the driving days of the routes that stop at a
 * customer. The constructor fills the CREATE, STORE, LOAD and REMOVE texts, and store, create and
 * loadInfo bind the statements made from them. A single bind serves inserts and updates because
 * both texts take the same parameters in the same order. The read helper turns one row of SELECT
 * into the object, whether the row comes from loadInfo or from getCollection.
 */
package obvatia.dal.scan;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.delivery.Route;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemRoute;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for UNIQUEITEMROUTE: per unique item (its id is the item's) the route it
 * came in with last and the route and day it is planned to go out with. The route control of the
 * planned route and day is read with it.
 */
@Repository
@Scope("prototype")
public class PDUniqueItemRoute extends PersistenceDelegate<UniqueItemRoute> implements IPDUniqueItemRoute {

    /**
     * The left join keeps rows whose planned route and day have no ROUTECONTROL row; for those,
     * column 5 is null and read sets no route control. The column order is the one that read
     * expects.
     */
    private static final String SELECT = "select ur.uniqueitem_id, ur.lastinroute_id, ur.plannedoutroute_id, ur.plannedoutdate, "
            + "rc.routecontrol_id, ur.systemuser_id, ur.timestamp from UNIQUEITEMROUTE ur left join ROUTECONTROL rc "
            + "on rc.route_id = ur.plannedoutroute_id and rc.drivingdate = ur.plannedoutdate";

    public PDUniqueItemRoute() {
        // uniqueitem_id comes last here, as in the where clause of STORE, so that both statements
        // take the same six parameters in the same order.
        CREATE = "insert into UNIQUEITEMROUTE (lastinroute_id, plannedoutroute_id, plannedoutdate, systemuser_id, timestamp, uniqueitem_id) "
                + "values (" + getParams(6) + ")";
        STORE = "update UNIQUEITEMROUTE set lastinroute_id = ?, plannedoutroute_id = ?, plannedoutdate = ?, systemuser_id = ?, timestamp = ? "
                + "where uniqueitem_id = ?";
        LOAD = SELECT + " where ur.uniqueitem_id = ?";
        REMOVE = "delete from UNIQUEITEMROUTE where uniqueitem_id = ?";
    }

    /**
     * Binds the columns of CREATE and STORE, the item's id last.
     */
    private static void bind(PreparedStatement stmt, UniqueItemRoute route, long sysUserID) throws SQLException {
        // A missing route is bound as a NUMERIC null, because setLong can't carry a null.
        if (route.getLastInRoute() == null)
            stmt.setNull(1, Types.NUMERIC);
        else
            stmt.setLong(1, route.getLastInRoute().getID());
        if (route.getPlannedOutRoute() == null)
            stmt.setNull(2, Types.NUMERIC);
        else
            stmt.setLong(2, route.getPlannedOutRoute().getID());
        stmt.setDate(3, route.getPlannedOutDate());
        stmt.setLong(4, sysUserID);
        // The stamp is the time of this write, not the object's timestamp, so each insert or
        // update records when it ran.
        stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(6, route.getID());
    }

    private static void read(ResultSet rs, UniqueItemRoute route) throws SQLException {
        route.setID(rs.getLong(1));
        // getLong gives 0 for an SQL NULL, so wasNull has to be checked right after each read;
        // this way a null column becomes a null Route instead of Route(0).
        long id = rs.getLong(2);
        route.setLastInRoute(rs.wasNull() ? null : new Route(id));
        id = rs.getLong(3);
        route.setPlannedOutRoute(rs.wasNull() ? null : new Route(id));
        route.setPlannedOutDate(rs.getDate(4));
        id = rs.getLong(5);
        route.setPlannedOutRouteControl(rs.wasNull() ? null : new RouteControl(id));
        route.setSystemUserID(rs.getLong(6));
        route.setTimestamp(rs.getTimestamp(7));
    }

    @Override
    public void store(PreparedStatement stmt, UniqueItemRoute obj, long sysUserID) throws Exception {
        bind(stmt, obj, sysUserID);
        // A count of 0 means that no row has the item's id; it is raised with the NO_DATA_FOUND
        // vendor code, the same one that loadInfo uses for a missing row.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, UniqueItemRoute obj, long sysUserID) throws Exception {
        bind(stmt, obj, sysUserID);
        stmt.execute();
        // The key is the unique item's own id and is not generated, so the id that was bound is
        // returned.
        return obj.getID();
    }

    @Override
    public void loadInfo(PreparedStatement stmt, UniqueItemRoute obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(UniqueItemRoute obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<UniqueItemRoute> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        String where = getSQLWhere(criteria);
        ArrayList<UniqueItemRoute> routes = new ArrayList<UniqueItemRoute>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The where clause and its bound values are added only when the criteria give one;
            // without it every row is listed, sorted by item id.
            stmt = Transaction.getConnection().prepareStatement(SELECT + (where == null ? "" : " where " + where) + " order by ur.uniqueitem_id");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                UniqueItemRoute route = new UniqueItemRoute();
                read(rs, route);
                routes.add(route);
            }
        } catch (Exception ex) {
            // If handle returns instead of throwing, the list is returned with the rows read
            // before the failure.
            ExceptionHandlerServer.handle(ex, "Unique item routes");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return routes;
    }

    @Override
    public UniqueItemRoute determineDeliveryDateRouteSoil(long plantID, long customerID, long deliveryPointID, long departmentID,
            int typeOfMerchandise, Date date, long productListPerCustomerID, long distributionPointID, String includeDate)
            throws ServerArchipelException {
        // the driving days (Y or N per weekday, Monday first) of the routes that stop at the customer
        Map<Long, String> drivingDays = new LinkedHashMap<Long, String>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select distinct r.route_id, r.drivingdays from ROUTE r "
                    + "join ROUTECONTROL rc on rc.route_id = r.route_id join STOP so on so.routecontrol_id = rc.routecontrol_id "
                    + "where r.plant_id = ? and r.active = 'Y' and so.customer_id = ? order by r.route_id");
            stmt.setLong(1, plantID);
            stmt.setLong(2, customerID);
            rs = stmt.executeQuery();
            while (rs.next())
                drivingDays.put(rs.getLong(1), rs.getString(2));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Routes of customer " + customerID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // This is the first candidate day: the given date itself when includeDate is "Y",
        // otherwise the next day. For example, with Friday and "N" the search starts on Saturday.
        LocalDate first = date.toLocalDate().plusDays("Y".equals(includeDate) ? 0 : 1);
        // Seven days cover each weekday once. Days are the outer loop, so the earliest driving day
        // wins. On the same day, routes are tried in route id order, which the LinkedHashMap keeps
        // from the query. Example: starting on a Monday, route 5 with "NNYNNNN" and route 9 with
        // "YNNNNNN" give route 9 on that Monday.
        for (int day = 0; day < 7; day++) {
            LocalDate outDate = first.plusDays(day);
            for (Map.Entry<Long, String> route : drivingDays.entrySet()) {
                // getValue is 1 for Monday through 7 for Sunday, so subtracting 1 gives the index
                // of that weekday's Y or N in the driving days string.
                if (route.getValue().charAt(outDate.getDayOfWeek().getValue() - 1) == 'Y') {
                    UniqueItemRoute uniqueItemRoute = new UniqueItemRoute();
                    // The chosen route is also set as the route the item came in with, not only
                    // the planned one.
                    uniqueItemRoute.setLastInRoute(new Route(route.getKey()));
                    uniqueItemRoute.setPlannedOutRoute(new Route(route.getKey()));
                    uniqueItemRoute.setPlannedOutDate(Date.valueOf(outDate));
                    long routeControlID = getRouteControlID(route.getKey(), uniqueItemRoute.getPlannedOutDate());
                    // A 0 from getRouteControlID means that the route has no control on that day
                    // yet, so none is set.
                    uniqueItemRoute.setPlannedOutRouteControl(routeControlID > 0 ? new RouteControl(routeControlID) : null);
                    return uniqueItemRoute;
                }
            }
        }
        // This point is reached when no active route of the plant stops at the customer, or when
        // none of them drives on any weekday. The detail text carries the remaining arguments only
        // for the message.
        throw new ServerArchipelException("No route of plant " + plantID + " stops at customer " + customerID,
                "delivery point " + deliveryPointID + ", department " + departmentID + ", distribution point " + distributionPointID
                        + ", product list entry " + productListPerCustomerID + ", type of merchandise " + typeOfMerchandise);
    }

    /**
     * @return the route control of the route on the day; 0 when it has none
     */
    private long getRouteControlID(long routeID, Date drivingDate) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select routecontrol_id from ROUTECONTROL where route_id = ? and drivingdate = ?");
            stmt.setLong(1, routeID);
            stmt.setDate(2, drivingDate);
            rs = stmt.executeQuery();
            // Only the first matching control is used; 0 stands for none.
            return rs.next() ? rs.getLong(1) : 0L;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Route control of route " + routeID + " on " + drivingDate);
            return 0L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public void updatePlannedOutRouteAndDate(UniqueItem uniqueItem) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // Only the planned route and date are cleared. The row and its last incoming route
            // stay, and the current user and time are stamped.
            stmt = Transaction.getConnection().prepareStatement("update UNIQUEITEMROUTE set plannedoutroute_id = null, plannedoutdate = null, "
                    + "systemuser_id = ?, timestamp = ? where uniqueitem_id = ?");
            stmt.setLong(1, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(3, uniqueItem.getID());
            // When the item has no row, nothing is updated and no error is raised.
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Planned route of unique item " + uniqueItem.getID());
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public boolean existsUniqueItemRouteForUI(long uniqueItemID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select 1 from UNIQUEITEMROUTE where uniqueitem_id = ?");
            stmt.setLong(1, uniqueItemID);
            rs = stmt.executeQuery();
            // The answer is true as soon as one row exists for the item.
            return rs.next();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Route of unique item " + uniqueItemID);
            return false;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
