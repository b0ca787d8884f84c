package obvatia.dal.customer;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.delivery.Route;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the STANDARDDELIVERY table.
 */
@Repository
@Scope("prototype")
public class PDStandardDelivery implements IPDStandardDelivery {

    @Override
    public ArrayList<StandardDelivery> getStandardDeliveries(long customerID) throws ServerArchipelException {
        ArrayList<StandardDelivery> list = new ArrayList<StandardDelivery>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select sd.standarddelivery_id, sd.dayofweek, dp.distributionpoint_id,"
                    + " dp.distributionpointnumber, dp.description, d.department_id, d.departmentnumber, d.description,"
                    + " r.route_id, r.routenumber, r.description"
                    + " from STANDARDDELIVERY sd join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = sd.distributionpoint_id"
                    + " join DEPARTMENT d on d.department_id = dp.department_id join ROUTE r on r.route_id = sd.route_id"
                    + " where sd.customer_id = ? order by d.departmentnumber, dp.distributionpointnumber, sd.dayofweek");
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                StandardDelivery standardDelivery = new StandardDelivery(rs.getLong(1));
                standardDelivery.setDayOfWeek(rs.getInt(2));
                DistributionPoint distributionPoint = new DistributionPoint(rs.getLong(3));
                distributionPoint.setDistributionPointNumber(rs.getLong(4));
                distributionPoint.setDescription(rs.getString(5));
                Department department = new Department(rs.getLong(6));
                department.setNumber(rs.getLong(7));
                department.setDescription(rs.getString(8));
                distributionPoint.setDepartment(department);
                standardDelivery.setDistributionPoint(distributionPoint);
                Route route = new Route(rs.getLong(9));
                route.setRouteNumber(rs.getInt(10));
                route.setDescription(rs.getString(11));
                standardDelivery.setRoute(route);
                list.add(standardDelivery);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Standard deliveries of customer " + customerID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return list;
    }
}
