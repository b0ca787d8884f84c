/*
 * Looks up route stop data through standard deliveries, which tie a customer's distribution point
 * to a route on a weekday. One lookup finds a customer's route for a date within the plant of a
 * business unit. Another loads a delivery point's break and opening hours, reached from a stop.
 * loadInfo fills a RouteStop whose ID is a standard delivery ID, and each result carries only the
 * columns read here.
 */
package obvatia.dal.delivery;

import java.util.ArrayList;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryPointOpeningHour;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.billing.Stop;
import obvatia.dal.SQLQueries;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Reads a customer's route stop of a date from its standard deliveries (STANDARDDELIVERY) and the
 * routes of the business unit's plant (ROUTE).
 */
@Repository
@Scope("prototype")
public class PDRouteStop implements IPDRouteStop {

    @Override
    public RouteStop getRouteStopForCustomerForDate(long customerID, Date date, long deliveryPointID, long businessUnitID)
            throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Parameters 3 and 4 both get deliveryPointID: -2 makes the first test true and drops
            // the delivery point filter, while any other value, such as 17, keeps only
            // distribution points of delivery point 17. The plant comes from the business unit,
            // and ordering by route number makes the lowest matching route win.
            stmt = Transaction.getConnection().prepareStatement("select sd.route_id, r.routenumber, r.description"
                    + " from STANDARDDELIVERY sd join ROUTE r on r.route_id = sd.route_id"
                    + " join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = sd.distributionpoint_id"
                    + " where sd.customer_id = ? and sd.dayofweek = ? and (? = -2 or dp.deliverypoint_id = ?)"
                    + " and r.plant_id = (select plant_id from BUSINESSUNIT where businessunit_id = ?) order by r.routenumber");
            stmt.setLong(1, customerID);
            // The standard delivery is matched on the ABS weekday of the date, so every date on
            // that weekday gives the same route.
            stmt.setInt(2, ABSUtil.getABSDayOfWeek(date));
            stmt.setLong(3, deliveryPointID);
            stmt.setLong(4, deliveryPointID);
            stmt.setLong(5, businessUnitID);
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            Route route = new Route(rs.getLong(1));
            route.setRouteNumber(rs.getInt(2));
            route.setDescription(rs.getString(3));
            // The returned RouteStop holds only the route's ID, number and description.
            RouteStop routeStop = new RouteStop();
            routeStop.setRoute(route);
            return routeStop;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Route stop of customer " + customerID + " on " + date);
            // After a failure, if the handler returns, the caller gets null, the same as when
            // nothing matches.
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }


    @Override
    public DeliveryPoint getBussHrsPerStop(Stop stop) throws ServerArchipelException {
        // The delivery point is reached from the stop through its standard delivery and
        // distribution point. When this chain yields nothing, null is returned before any opening
        // hours are read.
        DeliveryPoint deliveryPoint = SQLQueries.first("select dp.deliverypoint_id, dp.breakstarttime, dp.breakendtime from STOP s"
                + " join STANDARDDELIVERY sd on sd.standarddelivery_id = s.standarddelivery_id"
                + " join DISTRIBUTIONPOINT d on d.distributionpoint_id = sd.distributionpoint_id"
                + " join DELIVERYPOINT dp on dp.deliverypoint_id = d.deliverypoint_id where s.stop_id = ?", rs -> {
                    DeliveryPoint point = new DeliveryPoint(rs.getLong(1));
                    point.setBreakStartTime(rs.getTime(2));
                    point.setBreakEndTime(rs.getTime(3));
                    return point;
                }, stop.getID());
        if (deliveryPoint == null)
            return null;
        // Opening hours are read in a second query for the found point, sorted by day ID and then
        // start time.
        deliveryPoint.setOpeningHours(SQLQueries.list("select deliverypointopeninghour_id, day_id, starttime, endtime"
                + " from DELIVERYPOINTOPENINGHOUR where deliverypoint_id = ? order by day_id, starttime", rs -> {
                    DeliveryPointOpeningHour hour = new DeliveryPointOpeningHour(rs.getLong(1));
                    hour.setDay(new Day(rs.getLong(2)));
                    hour.setStartTime(rs.getTime(3));
                    hour.setEndTime(rs.getTime(4));
                    return hour;
                }, deliveryPoint.getID()));
        return deliveryPoint;
    }

    @Override
    public void loadInfo(RouteStop routeStop) throws ServerArchipelException {
        // The RouteStop's ID is used as a standarddelivery_id, and only the route's ID and number
        // are set. The mapper returns routeStop itself, so a null result is reported as
        // NO_DATA_FOUND for that ID.
        RouteStop loaded = SQLQueries.first("select sd.route_id, r.routenumber from STANDARDDELIVERY sd"
                + " join ROUTE r on r.route_id = sd.route_id where sd.standarddelivery_id = ?", rs -> {
                    Route route = new Route(rs.getLong(1));
                    route.setRouteNumber(rs.getInt(2));
                    routeStop.setRoute(route);
                    return routeStop;
                }, routeStop.getID());
        if (loaded == null)
            ExceptionHandlerServer.handle(new java.sql.SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND), "Route stop " + routeStop.getID());
    }
}
