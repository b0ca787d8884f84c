/*
 * Reads standard deliveries, which are deliveries per weekday to a distribution point on a route,
 * along with their lines, building business objects from joined rows. getStandardDeliveries and
 * getStandardDeliveriesForDay fill each delivery with its distribution point, department and
 * route; the second also fills the customer and, when one is set, the plant department.
 * getStandardDeliveryLines gives the product lines of one delivery as IDs and quantities. Each
 * method uses the connection of the current Transaction, closes what it opened and hands any
 * failure to ExceptionHandlerServer, returning what was read so far if the handler returns.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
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
            // All joins are inner, so a delivery whose distribution point, department or route row
            // is missing is left out; rows come ordered by department number, distribution point
            // number and weekday.
            stmt = Transaction.getConnection().prepareStatement("select sd.standarddelivery_id, sd.dayofweek, dp.distributionpoint_id,"
                    + " dp.distributionpointnumber, dp.description, d.department_id, d.departmentnumber, d.description,"
                    + " r.route_id, r.routenumber, r.description"
                    + " from STANDARDDELIVERY sd join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = sd.distributionpoint_id"
                    + " join DEPARTMENT d on d.department_id = dp.department_id join ROUTE r on r.route_id = sd.route_id"
                    + " where sd.customer_id = ? order by d.departmentnumber, dp.distributionpointnumber, sd.dayofweek");
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Each row builds new objects, so two deliveries to the same distribution point
                // hold separate DistributionPoint and Department instances.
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
                // The route number is read as an int, while the distribution point and department
                // numbers are read as longs.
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

    @Override
    public ArrayList<StandardDelivery> getStandardDeliveriesForDay(long routeID, long distributionPointID, int dayOfWeek)
            throws ServerArchipelException {
        ArrayList<StandardDelivery> list = new ArrayList<StandardDelivery>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // A -1 for routeID or distributionPointID switches that filter off, because each ID is
            // compared once with -1 and once with the column; routeID -1 with distributionPointID
            // 42 gives the deliveries of every route to point 42 on that weekday. The plant
            // department is left joined, so deliveries without one are still returned.
            stmt = Transaction.getConnection().prepareStatement("select sd.standarddelivery_id, sd.dayofweek, dp.distributionpoint_id,"
                    + " dp.distributionpointnumber, d.department_id, d.departmentnumber, c.customer_id, c.customernumber, sd.route_id,"
                    + " pd.plantdepartment_id, pd.code"
                    + " from STANDARDDELIVERY sd join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = sd.distributionpoint_id"
                    + " join DEPARTMENT d on d.department_id = dp.department_id join CUSTOMER c on c.customer_id = d.customer_id"
                    + " left join PLANTDEPARTMENT pd on pd.plantdepartment_id = sd.plantdepartment_id"
                    + " where sd.dayofweek = ? and (? = -1 or sd.route_id = ?) and (? = -1 or sd.distributionpoint_id = ?)"
                    + " order by c.customernumber, d.departmentnumber, dp.distributionpointnumber, sd.standarddelivery_id");
            stmt.setInt(1, dayOfWeek);
            // The five placeholders follow the order of the text: the day, the route twice, then
            // the distribution point twice.
            stmt.setLong(2, routeID);
            stmt.setLong(3, routeID);
            stmt.setLong(4, distributionPointID);
            stmt.setLong(5, distributionPointID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                StandardDelivery standardDelivery = new StandardDelivery(rs.getLong(1));
                standardDelivery.setDayOfWeek(rs.getInt(2));
                DistributionPoint distributionPoint = new DistributionPoint(rs.getLong(3));
                distributionPoint.setDistributionPointNumber(rs.getLong(4));
                Department department = new Department(rs.getLong(5));
                department.setNumber(rs.getLong(6));
                Customer customer = new Customer(rs.getLong(7));
                customer.setNumber(rs.getLong(8));
                department.setCustomer(customer);
                distributionPoint.setDepartment(department);
                standardDelivery.setDistributionPoint(distributionPoint);
                // Only the route ID is read here, unlike getStandardDeliveries, which also fills
                // the route's number and description.
                standardDelivery.setRoute(new Route(rs.getLong(9)));
                // getLong gives 0 for a SQL null, so wasNull is what separates a delivery without
                // a plant department from one with ID 0; a delivery without one has no plant
                // department set.
                long plantDepartmentID = rs.getLong(10);
                if (!rs.wasNull()) {
                    PlantDepartment plantDepartment = new PlantDepartment(plantDepartmentID);
                    plantDepartment.setCode(rs.getString(11));
                    standardDelivery.setPlantDepartment(plantDepartment);
                }
                list.add(standardDelivery);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Standard deliveries of weekday " + dayOfWeek);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return list;
    }

    @Override
    public ArrayList<StandardDeliveryLine> getStandardDeliveryLines(long standardDeliveryID) throws ServerArchipelException {
        ArrayList<StandardDeliveryLine> lines = new ArrayList<StandardDeliveryLine>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Lines of one delivery come ordered by product, size and finishing method IDs; the
            // related objects carry only their IDs, with no descriptions.
            stmt = Transaction.getConnection().prepareStatement("select standarddeliveryline_id, product_id, sizedefinition_id,"
                    + " finishingmethod_id, amount, bundleqty from STANDARDDELIVERYLINE where standarddelivery_id = ?"
                    + " order by product_id, sizedefinition_id, finishingmethod_id");
            stmt.setLong(1, standardDeliveryID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Unlike the deliveries, a line is built with the no-argument constructor and
                // given its ID afterwards.
                StandardDeliveryLine line = new StandardDeliveryLine();
                line.setID(rs.getLong(1));
                line.setProduct(new Product(rs.getLong(2)));
                line.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
                line.setFinishingMethod(new FinishingMethod(rs.getLong(4)));
                line.setAmount(rs.getInt(5));
                line.setBundleQty(rs.getInt(6));
                lines.add(line);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Lines of standard delivery " + standardDeliveryID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return lines;
    }
}
