package obvatia.dal.delivery;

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
            stmt = Transaction.getConnection().prepareStatement("select sd.route_id, r.routenumber, r.description"
                    + " from STANDARDDELIVERY sd join ROUTE r on r.route_id = sd.route_id"
                    + " join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = sd.distributionpoint_id"
                    + " where sd.customer_id = ? and sd.dayofweek = ? and (? = -2 or dp.deliverypoint_id = ?)"
                    + " and r.plant_id = (select plant_id from BUSINESSUNIT where businessunit_id = ?) order by r.routenumber");
            stmt.setLong(1, customerID);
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
            RouteStop routeStop = new RouteStop();
            routeStop.setRoute(route);
            return routeStop;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Route stop of customer " + customerID + " on " + date);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
