/*
 * Stores which stock count schedules a mobile device counts, as STOCKCOUNTDEVICE rows of schedule
 * and device IDs, and reads the data the handheld works through level by level. A device's
 * customers come first, then the weekdays on which it counts each customer, and then the schedules
 * of a customer on one weekday. After that come the departments and distribution points of a
 * schedule, and finally the product lines of a distribution point with their norm stock for the
 * day. Weekday, product, size and finishing descriptions are read in one language with a fallback
 * through DESCRIPTION, and read methods report failures to ExceptionHandlerServer.handle and
 * return what they collected.
 */
package obvatia.dal.delivery;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.delivery.StockCountDevice;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCustomer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the STOCKCOUNTDEVICE table: the count schedules (STOCKCOUNTSCHEDULE,
 * weekday DAYOFWEEK) that a Linen Assistant handheld counts, and the download read from them: the
 * customers, weekdays (WEEKDAY, WEEKDAY_DESC), routes, departments and distribution points with their
 * products and norm stock (NORMSTOCK).
 */
@Repository
@Scope("prototype")
public class PDStockCountDevice extends PersistenceDelegate<StockCountDevice> implements IPDStockCountDevice {

    /** A description in the first language, else in the second. */
    private static final String DESCRIPTION = "nvl((select description from %1$s_DESC x where x.%2$s_id = %3$s and x.language_id = ?),"
            + " (select description from %1$s_DESC x where x.%2$s_id = %3$s and x.language_id = ?))";

    /**
     * Loads the info of each customer that getCustomers returns, after that query's result set is
     * closed.
     */
    private IPDCustomer pdCustomer;

    public PDStockCountDevice() {
        // The five placeholders follow the column order that create binds; the update binds the
        // four data columns first and the ID last.
        CREATE = "insert into STOCKCOUNTDEVICE (stockcountdevice_id, stockcountschedule_id, mobiledevice_id, systemuser_id, timestamp)"
                + " values (" + getParams(5) + ")";
        STORE = "update STOCKCOUNTDEVICE set stockcountschedule_id = ?, mobiledevice_id = ?, systemuser_id = ?, timestamp = ?"
                + " where stockcountdevice_id = ?";
        LOAD = "select stockcountdevice_id, stockcountschedule_id, mobiledevice_id from STOCKCOUNTDEVICE where stockcountdevice_id = ?";
        REMOVE = "delete from STOCKCOUNTDEVICE where stockcountdevice_id = ?";
    }

    @Override
    public long create(PreparedStatement stmt, StockCountDevice obj, long sysUserID) throws Exception {
        long id = getTableNextID("STOCKCOUNTDEVICE");
        stmt.setLong(1, id);
        // The schedule and the device must be set, and only their IDs are stored.
        stmt.setLong(2, obj.getStockCountSchedule().getID());
        stmt.setLong(3, obj.getMobileDevice().getID());
        stmt.setLong(4, sysUserID);
        stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
        // The caller gets the new ID from the return value.
        stmt.executeUpdate();
        return id;
    }

    @Override
    public void store(PreparedStatement stmt, StockCountDevice obj, long sysUserID) throws Exception {
        stmt.setLong(1, obj.getStockCountSchedule().getID());
        stmt.setLong(2, obj.getMobileDevice().getID());
        stmt.setLong(3, sysUserID);
        stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(5, obj.getID());
        // No updated row means no device row has this ID, which is reported as NO_DATA_FOUND.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, StockCountDevice obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            // The schedule and device are new objects holding only the IDs from columns 2 and 3.
            obj.setStockCountSchedule(new StockCountSchedule(rs.getLong(2)));
            obj.setMobileDevice(new MobileDevice(rs.getLong(3)));
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Reads nothing further, since loadInfo already sets every stored column.
     */
    @Override
    public void loadDetails(StockCountDevice obj) throws ServerArchipelException {
    }

    /**
     * @param criteria conditions on the columns (stockcountschedule_id, mobiledevice_id)
     */
    @Override
    public ArrayList<StockCountDevice> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<StockCountDevice> devices = new ArrayList<StockCountDevice>();
        // getSQLWhere turns the criteria into a condition on the columns; null means no condition,
        // and then there are no bind variables to fill.
        String where = getSQLWhere(criteria);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select stockcountdevice_id, stockcountschedule_id, mobiledevice_id"
                    + " from STOCKCOUNTDEVICE" + (where == null ? "" : " where " + where) + " order by stockcountdevice_id");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            // Rows are added as read, so if the handler returns after a failure the devices read
            // so far are returned.
            while (rs.next()) {
                StockCountDevice device = new StockCountDevice();
                device.setID(rs.getLong(1));
                device.setStockCountSchedule(new StockCountSchedule(rs.getLong(2)));
                device.setMobileDevice(new MobileDevice(rs.getLong(3)));
                devices.add(device);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Count schedules of the handhelds");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return devices;
    }

    @Override
    public ArrayList<StockCountDevice> getCustomers(long mobileDeviceID) throws ServerArchipelException {
        ArrayList<StockCountDevice> devices = new ArrayList<StockCountDevice>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Grouping by customer gives one entry per customer, even when the device counts
            // several of that customer's schedules. min picks the smallest device row ID and
            // schedule ID, so schedules 8 and 11 of one customer yield one entry with schedule 8.
            // Customer number is grouped too, so the list can be ordered by it.
            stmt = Transaction.getConnection().prepareStatement("select min(scd.stockcountdevice_id), min(sc.stockcountschedule_id),"
                    + " sc.customer_id from STOCKCOUNTDEVICE scd"
                    + " join STOCKCOUNTSCHEDULE sc on sc.stockcountschedule_id = scd.stockcountschedule_id"
                    + " join CUSTOMER c on c.customer_id = sc.customer_id"
                    + " where scd.mobiledevice_id = ? group by sc.customer_id, c.customernumber order by c.customernumber");
            stmt.setLong(1, mobileDeviceID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                StockCountDevice device = new StockCountDevice();
                // The entry's ID is the smallest of that customer's device rows, while its
                // MobileDevice holds the requested device ID.
                device.setID(rs.getLong(1));
                device.setMobileDevice(new MobileDevice(mobileDeviceID));
                StockCountSchedule schedule = new StockCountSchedule(rs.getLong(2));
                schedule.setCustomer(new Customer(rs.getLong(3)));
                device.setStockCountSchedule(schedule);
                devices.add(device);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Customers of handheld " + mobileDeviceID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // Customer details are loaded once the result set and statement are closed, with one
        // pdCustomer call per customer.
        for (StockCountDevice device : devices)
            pdCustomer.loadInfo(device.getStockCountSchedule().getCustomer());
        return devices;
    }

    @Override
    public ArrayList<Day> getDays(long mobileDeviceID, long customerID, long customerLanguageID, long plantLanguageID)
            throws ServerArchipelException {
        ArrayList<Day> days = new ArrayList<Day>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The two description parameters come first in the text, before device and customer.
            // The IN subquery lists each counted weekday once, even when several schedules fall on
            // it, and days are ordered by day number.
            stmt = Transaction.getConnection().prepareStatement("select d.weekday_id, d.daynumber, "
                    + String.format(DESCRIPTION, "WEEKDAY", "weekday", "d.weekday_id") + " from WEEKDAY d where d.weekday_id in"
                    + " (select sc.dayofweek from STOCKCOUNTDEVICE scd"
                    + " join STOCKCOUNTSCHEDULE sc on sc.stockcountschedule_id = scd.stockcountschedule_id"
                    + " where scd.mobiledevice_id = ? and sc.customer_id = ?) order by d.daynumber");
            // A customer language of -1 means none, so the plant language is used for both
            // lookups; otherwise the customer language is tried first and the plant language fills
            // the gaps.
            stmt.setLong(1, customerLanguageID == -1 ? plantLanguageID : customerLanguageID);
            stmt.setLong(2, plantLanguageID);
            stmt.setLong(3, mobileDeviceID);
            stmt.setLong(4, customerID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                Day day = new Day(rs.getLong(1));
                day.setDayNumber(rs.getInt(2));
                described(day, rs.getString(3));
                days.add(day);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Count days of handheld " + mobileDeviceID + " for customer " + customerID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return days;
    }

    /**
     * Gives the object its description (an empty one when it has none) as its only description.
     */
    private static <T extends PersistentObjectDesc> T described(T po, String description) {
        // A null description, as when neither language has one, becomes an empty string.
        ArrayList<DescriptionObject> descriptions = new ArrayList<DescriptionObject>();
        descriptions.add(new DescriptionObject('U', null, description == null ? "" : description));
        po.setAllDescriptions(descriptions);
        return po;
    }

    @Override
    public ArrayList<StockCountSchedule> getRoutes(long mobileDeviceID, long customerID, long dayID) throws ServerArchipelException {
        ArrayList<StockCountSchedule> routes = new ArrayList<StockCountSchedule>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Lists the schedules the device counts for the customer on one day, ordered by code;
            // dayID is compared with dayofweek, the same column that getDays matches against
            // weekday IDs.
            stmt = Transaction.getConnection().prepareStatement("select sc.stockcountschedule_id, sc.code, sc.description,"
                    + " sc.dayofweek, sc.replenishmenttype, sc.deliverydaydetermination from STOCKCOUNTDEVICE scd"
                    + " join STOCKCOUNTSCHEDULE sc on sc.stockcountschedule_id = scd.stockcountschedule_id"
                    + " where scd.mobiledevice_id = ? and sc.customer_id = ? and sc.dayofweek = ? order by sc.code");
            stmt.setLong(1, mobileDeviceID);
            stmt.setLong(2, customerID);
            stmt.setLong(3, dayID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                StockCountSchedule route = new StockCountSchedule(rs.getLong(1));
                // The customer is a new object holding only its ID.
                route.setCustomer(new Customer(customerID));
                route.setCode(rs.getString(2));
                route.setDescription(rs.getString(3));
                route.setDayOfWeek(rs.getInt(4));
                route.setReplenishmentType(rs.getInt(5));
                route.setDeliveryDayDetermination(rs.getInt(6));
                routes.add(route);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Routes of handheld " + mobileDeviceID + " for customer " + customerID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return routes;
    }

    @Override
    public ArrayList<Department> getDepartments(long stockCountScheduleID) throws ServerArchipelException {
        ArrayList<Department> departments = new ArrayList<Department>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The subquery keeps each department once, even when several of the schedule's
            // distribution points belong to it, and the customer is set by ID only.
            stmt = Transaction.getConnection().prepareStatement("select d.department_id, d.departmentnumber, d.description,"
                    + " d.occupancy, d.customer_id from DEPARTMENT d where d.department_id in (select dp.department_id"
                    + " from STOCKCOUNTSCHEDULEDIST scd join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = scd.distributionpoint_id"
                    + " where scd.stockcountschedule_id = ?) order by d.departmentnumber");
            stmt.setLong(1, stockCountScheduleID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                Department department = new Department(rs.getLong(1));
                department.setNumber(rs.getLong(2));
                department.setDescription(rs.getString(3));
                department.setOccupancy(rs.getInt(4));
                department.setCustomer(new Customer(rs.getLong(5)));
                departments.add(department);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Departments of count schedule " + stockCountScheduleID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return departments;
    }

    @Override
    public ArrayList<Object> getDistributionPoints(long customerID, long distributionPointID, long dayID, long customerLanguageID,
            long plantLanguageID) throws ServerArchipelException {
        // The list alternates line and norm stock: index 0 holds the first
        // ProductListPerDistributionPoint and index 1 its amount as a Double, so it has two
        // entries per product line.
        ArrayList<Object> products = new ArrayList<Object>();
        // A customer language of -1 means none, so the plant language becomes the first choice.
        long languageID = customerLanguageID == -1 ? plantLanguageID : customerLanguageID;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The left join with nvl gives an amount of 0 for lines without norm stock on that
            // day. The exists test keeps the point's lines only when a schedule of the customer on
            // that day includes the point; otherwise the list stays empty. Lines follow count
            // sequence, then product code.
            stmt = Transaction.getConnection().prepareStatement("select pl.productlistperdistributionpoint_id, pl.product_id, p.code,"
                    + " pl.sizedefinition_id, pl.finishingmethod_id, pl.orderingmethod, pl.holydayusagefactor, nvl(ns.normstockamount, 0), "
                    + String.format(DESCRIPTION, "PRODUCT", "product", "pl.product_id") + ", "
                    + String.format(DESCRIPTION, "SIZEDEFINITION", "sizedefinition", "pl.sizedefinition_id") + ", "
                    + String.format(DESCRIPTION, "FINISHINGMETHOD", "finishingmethod", "pl.finishingmethod_id")
                    + " from PRODUCTLISTPERDISTRIBUTIONPOINT pl join PRODUCT p on p.product_id = pl.product_id"
                    + " left join NORMSTOCK ns on ns.productlistperdistributionpoint_id = pl.productlistperdistributionpoint_id"
                    + " and ns.daynumber = ?"
                    + " where pl.distributionpoint_id = ? and exists (select 1 from STOCKCOUNTSCHEDULEDIST scd"
                    + " join STOCKCOUNTSCHEDULE sc on sc.stockcountschedule_id = scd.stockcountschedule_id"
                    + " where scd.distributionpoint_id = pl.distributionpoint_id and sc.customer_id = ? and sc.dayofweek = ?)"
                    + " order by pl.countsequence, p.code");
            // Each of the three DESCRIPTION uses takes two parameters, preferred language then
            // plant language: i = 0 fills 1 and 2, i = 1 fills 3 and 4, and i = 2 fills 5 and 6.
            for (int i = 0; i < 3; i++) {
                stmt.setLong(1 + 2 * i, languageID);
                stmt.setLong(2 + 2 * i, plantLanguageID);
            }
            // dayID is bound both as the norm stock day number and as the schedule weekday, so
            // both columns are compared with the same value.
            stmt.setLong(7, dayID);
            stmt.setLong(8, distributionPointID);
            stmt.setLong(9, customerID);
            stmt.setLong(10, dayID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ProductListPerDistributionPoint line = new ProductListPerDistributionPoint(rs.getLong(1));
                // Each line gets a new DistributionPoint holding only the requested ID.
                line.setDistributionPoint(new DistributionPoint(distributionPointID));
                // Columns 9 to 11 hold the product, size and finishing descriptions, in the order
                // of the DESCRIPTION uses.
                Product product = described(new Product(rs.getLong(2)), rs.getString(9));
                product.setCode(rs.getString(3));
                line.setProduct(product);
                line.setSizeDefinition(described(new SizeDefinition(rs.getLong(4)), rs.getString(10)));
                line.setFinishingMethod(described(new FinishingMethod(rs.getLong(5)), rs.getString(11)));
                line.setOrderingMethod(rs.getInt(6));
                line.setHolydayUsageFactor(rs.getInt(7));
                products.add(line);
                products.add(Double.valueOf(rs.getDouble(8)));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Products of distribution point " + distributionPointID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return products;
    }

    @Override
    public ArrayList<Object> getDistributionPointsForLAPDA(long customerID, long distributionPointID, long dayID,
            long customerLanguageID, long plantLanguageID) throws ServerArchipelException {
        // Gives the same list as getDistributionPoints for the same arguments.
        return getDistributionPoints(customerID, distributionPointID, dayID, customerLanguageID, plantLanguageID);
    }

    @Override
    public List<DistributionPoint> getDepartmentAndDistributionPointForLA(long stockCountScheduleID) throws ServerArchipelException {
        ArrayList<DistributionPoint> distributionPoints = new ArrayList<DistributionPoint>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Gives one entry per distribution point of the schedule, each with its own department
            // object, and the inner join drops points without a department. Points are ordered by
            // department number and then point number, so points of one department sit together.
            stmt = Transaction.getConnection().prepareStatement("select dp.distributionpoint_id, dp.distributionpointnumber, dp.description,"
                    + " d.department_id, d.departmentnumber, d.description, d.occupancy, d.customer_id from STOCKCOUNTSCHEDULEDIST scd"
                    + " join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = scd.distributionpoint_id"
                    + " join DEPARTMENT d on d.department_id = dp.department_id"
                    + " where scd.stockcountschedule_id = ? order by d.departmentnumber, dp.distributionpointnumber");
            stmt.setLong(1, stockCountScheduleID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                DistributionPoint distributionPoint = new DistributionPoint(rs.getLong(1));
                distributionPoint.setDistributionPointNumber(rs.getLong(2));
                distributionPoint.setDescription(rs.getString(3));
                Department department = new Department(rs.getLong(4));
                department.setNumber(rs.getLong(5));
                department.setDescription(rs.getString(6));
                department.setOccupancy(rs.getInt(7));
                department.setCustomer(new Customer(rs.getLong(8)));
                distributionPoint.setDepartment(department);
                distributionPoints.add(distributionPoint);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Distribution points of count schedule " + stockCountScheduleID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return distributionPoints;
    }
}
