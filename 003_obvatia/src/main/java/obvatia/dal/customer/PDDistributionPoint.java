/*
 * Reads and writes distribution points in DISTRIBUTIONPOINT, always joined to their department,
 * through the PersistenceDelegate base whose statements the constructor sets. bind and read
 * convert between a DistributionPoint and SELECT's columns, with the counted flag as 'Y' or 'N'
 * and a missing delivery point as id -1. Most list lookups go through the private query, which
 * binds positional values and maps every row with read; loadAll reads one department and can drop
 * the joined department details or keep only counted points. loadRelatedInfo extends a loaded
 * point with its customer and occupancy, and the remaining methods resolve points from packing
 * notes, containers or a stop.
 */
package obvatia.dal.customer;

import obvatia.dal.SQLQueries;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the DISTRIBUTIONPOINT table; a distribution point is read with its
 * department (DEPARTMENT) and its delivery point (-1 when it has none).
 */
@Repository
@Scope("prototype")
public class PDDistributionPoint extends PersistenceDelegate<DistributionPoint> implements IPDDistributionPoint {

    /**
     * The inner join leaves out points whose department row is missing; columns 5 to 7 belong to
     * the department, column 10 is the delivery point.
     */
    private static final String SELECT = "select dp.distributionpoint_id, dp.distributionpointnumber, dp.description, dp.counted,"
            + " d.department_id, d.departmentnumber, d.description, dp.systemuser_id, dp.timestamp, dp.deliverypoint_id"
            + " from DISTRIBUTIONPOINT dp join DEPARTMENT d on d.department_id = dp.department_id";

    public PDDistributionPoint() {
        CREATE = "insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description,"
                + " counted, systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?, ?)";
        STORE = "update DISTRIBUTIONPOINT set department_id = ?, distributionpointnumber = ?, description = ?, counted = ?,"
                + " systemuser_id = ?, timestamp = ? where distributionpoint_id = ?";
        LOAD = SELECT + " where dp.distributionpoint_id = ?";
        REMOVE = "delete from DISTRIBUTIONPOINT where distributionpoint_id = ?";
    }

    /**
     * Binds six values (department, number, description, counted flag, user, current time) and
     * returns the next index: starting at 1 it returns 7, the key's placeholder in STORE.
     */
    private static int bind(PreparedStatement stmt, int index, DistributionPoint dp, long sysUserID) throws SQLException {
        stmt.setLong(index++, dp.getDepartment().getID());
        stmt.setLong(index++, dp.getDistributionPointNumber());
        stmt.setString(index++, dp.getDescription());
        stmt.setString(index++, dp.isCounted() ? "Y" : "N");
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static void read(ResultSet rs, DistributionPoint dp) throws SQLException {
        dp.setID(rs.getLong(1));
        dp.setDistributionPointNumber(rs.getLong(2));
        dp.setDescription(rs.getString(3));
        // Only 'Y' counts; null or any other text reads as not counted.
        dp.setCounted("Y".equals(rs.getString(4)));
        Department department = new Department(rs.getLong(5));
        department.setNumber(rs.getLong(6));
        department.setDescription(rs.getString(7));
        dp.setDepartment(department);
        dp.setSystemUserID(rs.getLong(8));
        dp.setTimestamp(rs.getTimestamp(9));
        long deliveryPointID = rs.getLong(10);
        // wasNull separates a NULL delivery point from id 0; NULL becomes a DeliveryPoint with id
        // -1.
        dp.setDeliveryPoint(new DeliveryPoint(rs.wasNull() ? -1L : deliveryPointID));
    }

    @Override
    public void store(PreparedStatement stmt, DistributionPoint obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // No updated row means the point no longer exists, reported as NO_DATA_FOUND.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, DistributionPoint obj, long sysUserID) throws Exception {
        // The next id is drawn on the transaction's connection; it then goes to parameter 1 and
        // bind fills 2 to 7.
        long id = getTableNextID(Transaction.getConnection(), "DISTRIBUTIONPOINT");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, DistributionPoint obj) throws Exception {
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
    public void loadDetails(DistributionPoint obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<DistributionPoint> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        String where = getSQLWhere(criteria);
        // The where clause built from the criteria is paired with the values getBindValues returns
        // for them; rows come ordered by customer, department number and point number.
        return query(SELECT + (where == null ? "" : " where " + where) + " order by d.customer_id, d.departmentnumber, dp.distributionpointnumber",
                "Distribution points", getBindValues(criteria));
    }

    /**
     * The columns of the criteria's attributes: customer the department's customer's id, department
     * the department's id, the others the distribution point's column of their name.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        // A point is tied to a customer only through its department, so customer maps to the
        // joined department's column.
        if ("customer".equals(property))
            return "d.customer_id";
        if ("department".equals(property))
            return "dp.department_id";
        // Other properties get the dp. prefix because the joined DEPARTMENT shares column names
        // such as description.
        return "dp." + super.getDBColumnByProperty(property);
    }

    @Override
    public ArrayList<DistributionPoint> getDistributionPointsOfCustomer(long customerID) throws ServerArchipelException {
        return query(SELECT + " where d.customer_id = ? order by d.departmentnumber, dp.distributionpointnumber",
                "Distribution points of customer " + customerID, customerID);
    }

    private ArrayList<DistributionPoint> query(String sql, String what, Object... values) throws ServerArchipelException {
        ArrayList<DistributionPoint> dps = new ArrayList<DistributionPoint>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            // Values are bound with setObject at positions 1, 2, ... in the order of the
            // placeholders; numbers passed as long arrive boxed.
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            while (rs.next()) {
                DistributionPoint dp = new DistributionPoint();
                read(rs, dp);
                dps.add(dp);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, what);
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return dps;
    }

    @Override
    public DistributionPoint getConsumptionPointTruckLoadingPosition(boolean container, String idCode) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // With container set, the id code is matched to a container's primary id through the
            // packing note's containers; otherwise to the packing note number, converted with
            // to_char so the string parameter compares as text.
            stmt = Transaction.getConnection().prepareStatement("select dp.distributionpoint_id, dp.truckloadingposition "
                    + "from PACKINGNOTE pn join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = pn.distributionpoint_id "
                    + (container ? "join PACKINGNOTECONTAINER pnc on pnc.packingnote_id = pn.packingnote_id "
                            + "join CONTAINER c on c.container_id = pnc.container_id where c.primaryid = ? "
                            : "where to_char(pn.notenumber) = ? ")
                    + "order by pn.packingnote_id desc");
            stmt.setString(1, idCode);
            rs = stmt.executeQuery();
            // When nothing matches, the point carries only what its no-argument constructor sets;
            // a match puts the truck loading position into the description.
            DistributionPoint distributionPoint = new DistributionPoint();
            if (rs.next()) {
                distributionPoint.setID(rs.getLong(1));
                distributionPoint.setDescription(rs.getString(2));
            }
            return distributionPoint;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Truck loading position of " + idCode);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public ArrayList<DistributionPoint> loadAll(long departmentID, boolean withDepartment) throws ServerArchipelException {
        // Counted and uncounted points alike.
        return loadAll(departmentID, withDepartment, false);
    }

    @Override
    public ArrayList<DistributionPoint> loadAll(long departmentID, boolean withDepartment, boolean onlyCounted)
            throws ServerArchipelException {
        ArrayList<DistributionPoint> distributionPoints = new ArrayList<DistributionPoint>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + " where dp.department_id = ?"
                    + (onlyCounted ? " and dp.counted = 'Y'" : "") + " order by dp.distributionpointnumber");
            stmt.setLong(1, departmentID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                DistributionPoint distributionPoint = new DistributionPoint();
                read(rs, distributionPoint);
                // Without department, the joined number and description are replaced by a bare
                // Department that holds only the id.
                if (!withDepartment)
                    distributionPoint.setDepartment(new Department(departmentID));
                distributionPoints.add(distributionPoint);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Distribution points of department " + departmentID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return distributionPoints;
    }

    @Override
    public void loadRelatedInfo(DistributionPoint distributionPoint) throws ServerArchipelException {
        // loadInfo comes first because it sets the department object that the query below then
        // extends with customer and occupancy.
        loadInfo(distributionPoint);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select c.customer_id, c.customernumber, c.name, d.occupancy,"
                    + " dp.deliverypoint_id from DISTRIBUTIONPOINT dp join DEPARTMENT d on d.department_id = dp.department_id"
                    + " join CUSTOMER c on c.customer_id = d.customer_id where dp.distributionpoint_id = ?");
            stmt.setLong(1, distributionPoint.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            Customer customer = new Customer(rs.getLong(1));
            // The customer carries only id, number and name.
            customer.setCustomerNumber(rs.getLong(2));
            customer.setName(rs.getString(3));
            distributionPoint.getDepartment().setCustomer(customer);
            distributionPoint.getDepartment().setOccupancy(rs.getInt(4));
            long deliveryPointID = rs.getLong(5);
            // The delivery point is set again from this row, with the same -1 rule as read.
            distributionPoint.setDeliveryPoint(new DeliveryPoint(rs.wasNull() ? -1L : deliveryPointID));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Distribution point " + distributionPoint.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public long getFirstDistributionPointOfDepartment(long departmentID, boolean onlyCounted) throws ServerArchipelException {
        // Points come in distribution point number order, only counted ones when onlyCounted is
        // set.
        ArrayList<DistributionPoint> distributionPoints = loadAll(departmentID, false, onlyCounted);
        // An empty list is reported to the handler as NO_DATA_FOUND.
        if (distributionPoints.isEmpty())
            ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND),
                    "Distribution points of department " + departmentID);
        return distributionPoints.get(0).getID();
    }

    @Override
    public ArrayList<DistributionPoint> getAllLinkDistributionPointsForDepartment(long customerNumber, long departmentNumber)
            throws ServerArchipelException {
        // Looked up by the customer's and department's numbers rather than their ids, through an
        // extra join to CUSTOMER.
        return query(SELECT + " join CUSTOMER c on c.customer_id = d.customer_id where c.customernumber = ? and d.departmentnumber = ?"
                + " order by dp.distributionpointnumber", "Distribution points of department " + departmentNumber, customerNumber, departmentNumber);
    }


    @Override
    public long getDistributionPointForPDA(long stopID, long departmentNumber, long distributionPointNumber) throws ServerArchipelException {
        // The stop gives the customer; department and point numbers then pick one point, with -1
        // passed as the result when none matches.
        return SQLQueries.longValue("select dp.distributionpoint_id from DISTRIBUTIONPOINT dp join DEPARTMENT d on d.department_id = dp.department_id"
                + " join STOP s on s.customer_id = d.customer_id where s.stop_id = ? and d.departmentnumber = ? and dp.distributionpointnumber = ?",
                -1L, stopID, departmentNumber, distributionPointNumber);
    }
}
