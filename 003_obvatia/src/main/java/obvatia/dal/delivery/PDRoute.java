/*
 * Reads route data for deliveries over the JDBC connection that Transaction supplies. A route
 * control ties a route to a driving date, and a stop ties a customer to a route control. The two
 * DTONumber lookups share query, which turns each row into an ID and the ABS weekday of a date.
 * load fills a Route's number and manager through SQLQueries.first, and the last-visit lookup
 * picks a customer's latest stop before a date. Failures go to ExceptionHandlerServer.handle with
 * a context text, and statements and result sets are closed in finally blocks.
 */
package obvatia.dal.delivery;

import obvatia.bl.plant.Employee;
import obvatia.bl.delivery.Route;
import obvatia.dal.SQLQueries;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for ROUTE, as the route controls of its days and their stops show it.
 */
@Repository
@Scope("prototype")
public class PDRoute implements IPDRoute {

    @Override
    public DTONumber getRouteNumberAndDay(long routeControlID) throws ServerArchipelException {
        // The route number comes back in the DTONumber's ID slot; only the first row is used, and
        // null is returned when no route control has the given ID.
        List<DTONumber> routes = query("select r.routenumber, rc.drivingdate from ROUTECONTROL rc join ROUTE r on r.route_id = rc.route_id"
                + " where rc.routecontrol_id = ?", routeControlID);
        return routes.isEmpty() ? null : routes.get(0);
    }

    @Override
    public List<DTONumber> getRouteInfoForRouteNumberAndSortSequence(int routeNumber, int sortSequence) throws ServerArchipelException {
        // Gives one entry per stop with this stop number, on any driving date of routes with this
        // route number, holding the customer ID and the weekday of that date; the SQL sets no
        // order, and no match gives an empty list.
        return query("select s.customer_id, rc.drivingdate from ROUTE r join ROUTECONTROL rc on rc.route_id = r.route_id"
                + " join STOP s on s.routecontrol_id = rc.routecontrol_id where r.routenumber = ? and s.stopnumber = ?", routeNumber, sortSequence);
    }

    /**
     * @return per row the first column (as ID) and the ABS day of the week of the date of the second
     */
    private List<DTONumber> query(String sql, Object... values) throws ServerArchipelException {
        // Rows are added as they are read, so if the handler returns after a failure the caller
        // gets the rows read so far.
        List<DTONumber> result = new ArrayList<DTONumber>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            // Values bind in order to the placeholders, with values[0] going to parameter 1, so
            // query(sql, 12L) binds 12 to the first ?.
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            while (rs.next())
                result.add(new DTONumber(rs.getLong(1), ABSUtil.getABSDayOfWeek(rs.getDate(2))));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Routes");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return result;
    }


    @Override
    public void load(Route route) throws ServerArchipelException {
        Route loaded = SQLQueries.first("select r.routenumber, e.employee_id, e.employeenumber, e.name from ROUTE r"
                + " left join SYSTEMUSER su on su.systemuser_id = r.managersystemuser_id left join EMPLOYEE e on e.employee_id = su.employee_id"
                + " where r.route_id = ?", rs -> {
                    route.setRouteNumber(rs.getInt(1));
                    // The left joins keep a route without a manager as one row with null employee
                    // columns; getLong gives 0 for null, so wasNull tells the cases apart, and
                    // such a route keeps whatever manager it already had.
                    long managerID = rs.getLong(2);
                    if (!rs.wasNull()) {
                        Employee manager = new Employee(managerID);
                        manager.setEmployeeNumber(rs.getLong(3));
                        manager.setName(rs.getString(4));
                        route.setRouteManager(manager);
                    }
                    return route;
                }, route.getID());
        // The mapper always returns the route itself, so null can only come from first; it is
        // reported as NO_DATA_FOUND for the route ID.
        if (loaded == null)
            ExceptionHandlerServer.handle(new java.sql.SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND), "Route " + route.getID());
    }

    /**
     * @param typeOfMerchandise the merchandise delivered; any route that stops at the customer counts
     * @param deliveryPointID the delivery point; any stop of the customer counts
     * @return the customer's last visit before the driving date: its route's id (Long), its driving
     *         date (Date) and its stop number (Integer); the route -1 and the driving date when the
     *         customer had none
     */
    @Override
    public java.util.ArrayList<Object> getLastInRouteAndRouteStopAndDateOfCustomer(long customerID, java.sql.Date drivingDate, int typeOfMerchandise,
            long deliveryPointID) throws ServerArchipelException {
        java.util.ArrayList<Object> visit = new java.util.ArrayList<Object>();
        java.sql.PreparedStatement stmt = null;
        java.sql.ResultSet rs = null;
        try {
            // Sorting newest driving date first, then by ascending stop number, makes the first
            // row the latest earlier visit: with stops 7 and 5 on date D2 and one on an earlier
            // D1, the result is D2's route, D2 and stop 5. The test is strictly before, so visits
            // on the driving date itself are skipped.
            stmt = obvatia.dal.Transaction.getConnection().prepareStatement("select rc.route_id, rc.drivingdate, s.stopnumber from STOP s"
                    + " join ROUTECONTROL rc on rc.routecontrol_id = s.routecontrol_id where s.customer_id = ? and rc.drivingdate < ?"
                    + " order by rc.drivingdate desc, s.stopnumber");
            stmt.setLong(1, customerID);
            stmt.setDate(2, drivingDate);
            rs = stmt.executeQuery();
            if (rs.next()) {
                visit.add(Long.valueOf(rs.getLong(1)));
                visit.add(rs.getDate(2));
                visit.add(Integer.valueOf(rs.getInt(3)));
            } else {
                visit.add(Long.valueOf(-1L));
                visit.add(drivingDate);
                visit.add(Integer.valueOf(0));
            }
        } catch (Exception ex) {
            obvatia.exceptions.ExceptionHandlerServer.handle(ex, "Last visit of customer " + customerID);
        } finally {
            obvatia.dal.DbUtils.close(rs, stmt);
        }
        return visit;
    }
}
