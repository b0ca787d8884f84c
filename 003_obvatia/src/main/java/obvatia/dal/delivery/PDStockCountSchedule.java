/*
 * Maps count schedules to and from the STOCKCOUNTSCHEDULE table and reads the distribution points
 * linked to a schedule through STOCKCOUNTSCHEDULEDIST. The constructor fills the inherited CREATE,
 * STORE, LOAD and REMOVE SQL. create, store and loadInfo(stmt, ...) bind and read through the
 * shared bind and read helpers, so those helpers must stay in step with COLUMNS. Filtered lists go
 * through getCollection with a SelectionCriteria, and getStockCountSchedules and getCountDays
 * build on it. The public loadInfo runs the base load and then a second query for code and
 * delivery day determination.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.StockCountSchedule;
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
import java.util.Set;
import java.util.TreeSet;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for STOCKCOUNTSCHEDULE: a customer's count schedules (weekday, replenishment
 * type), and their distribution points (STOCKCOUNTSCHEDULEDIST).
 */
@Repository
@Scope("prototype")
public class PDStockCountSchedule extends PersistenceDelegate<StockCountSchedule> implements IPDStockCountSchedule {

    /**
     * The column list that follows the key. bind writes these six in this order and read expects
     * them at positions 2 to 7, so a change here must also be made in bind, read and STORE.
     */
    private static final String COLUMNS = "customer_id, description, dayofweek, replenishmenttype, systemuser_id, timestamp";

    public PDStockCountSchedule() {
        // Seven placeholders: the key first, then the six COLUMNS. This is why create binds the id
        // at 1 and starts bind at 2.
        CREATE = "insert into STOCKCOUNTSCHEDULE (stockcountschedule_id, " + COLUMNS + ") values (" + getParams(7) + ")";
        STORE = "update STOCKCOUNTSCHEDULE set customer_id = ?, description = ?, dayofweek = ?, replenishmenttype = ?,"
                + " systemuser_id = ?, timestamp = ? where stockcountschedule_id = ?";
        LOAD = "select stockcountschedule_id, " + COLUMNS + " from STOCKCOUNTSCHEDULE where stockcountschedule_id = ?";
        REMOVE = "delete from STOCKCOUNTSCHEDULE where stockcountschedule_id = ?";
    }

    /**
     * Binds the six COLUMNS values from the given index and returns the next free index, so the
     * caller can append the key. The timestamp comes from the application server's clock at bind
     * time, not from the database.
     */
    private static int bind(PreparedStatement stmt, int index, StockCountSchedule schedule, long sysUserID) throws SQLException {
        stmt.setLong(index++, schedule.getCustomer().getID());
        stmt.setString(index++, schedule.getDescription());
        stmt.setInt(index++, schedule.getDayOfWeek());
        stmt.setInt(index++, schedule.getReplenishmentType());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * Fills a schedule from a row shaped as the key followed by COLUMNS. Only the customer's ID is
     * set; its other fields stay unloaded.
     */
    private static void read(ResultSet rs, StockCountSchedule schedule) throws SQLException {
        schedule.setID(rs.getLong(1));
        schedule.setCustomer(new Customer(rs.getLong(2)));
        schedule.setDescription(rs.getString(3));
        schedule.setDayOfWeek(rs.getInt(4));
        schedule.setReplenishmentType(rs.getInt(5));
        schedule.setSystemUserID(rs.getLong(6));
        schedule.setTimestamp(rs.getTimestamp(7));
    }

    @Override
    public void store(PreparedStatement stmt, StockCountSchedule obj, long sysUserID) throws Exception {
        // bind ends at index 7, which is where the key of STORE's where clause goes.
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // No updated row means the key is unknown. That case is raised as an SQLException with
        // NO_DATA_FOUND as its vendor code instead of passing silently.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, StockCountSchedule obj, long sysUserID) throws Exception {
        // The new key comes from getTableNextID and is returned to the caller; obj itself is not
        // given the ID here.
        long id = getTableNextID("STOCKCOUNTSCHEDULE");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, StockCountSchedule obj) throws Exception {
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

    /**
     * Nothing beyond the row is loaded here; linked distribution points are read on request by
     * getDistributionPoints.
     */
    @Override
    public void loadDetails(StockCountSchedule obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<StockCountSchedule> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // A null where clause means no conditions, so every schedule is returned. Bind variables
        // are set only when a clause exists.
        String where = getSQLWhere(criteria);
        ArrayList<StockCountSchedule> schedules = new ArrayList<StockCountSchedule>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select stockcountschedule_id, " + COLUMNS
                    + " from STOCKCOUNTSCHEDULE" + (where == null ? "" : " where " + where) + " order by description");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                StockCountSchedule schedule = new StockCountSchedule();
                read(rs, schedule);
                schedules.add(schedule);
            }
        } catch (Exception ex) {
            // Errors go to the handler with a label; if the handler returns, the schedules read so
            // far are returned.
            ExceptionHandlerServer.handle(ex, "Count schedules");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return schedules;
    }

    @Override
    public String getDBColumnByProperty(String property) {
        // The property is named customer but its column is CUSTOMER_ID, so it is mapped here
        // before falling back to the base mapping. The customer condition in
        // getStockCountSchedules depends on this.
        if ("customer".equals(property))
            return "CUSTOMER_ID";
        return super.getDBColumnByProperty(property);
    }

    @Override
    public ArrayList<StockCountSchedule> getStockCountSchedules(long customerID, int dayOfWeek, int replenishmentType)
            throws ServerArchipelException {
        SelectionCriteria criteria = new SelectionCriteria();
        criteria.addCondition("customer", 1, Long.valueOf(customerID), 9);
        // A value of -1 for dayOfWeek or replenishmentType leaves that condition out, so any value
        // matches. For example, (12, -1, 2) returns customer 12's schedules of type 2 on every
        // weekday.
        if (dayOfWeek != -1)
            criteria.addCondition("dayOfWeek", 1, Integer.valueOf(dayOfWeek), 9);
        if (replenishmentType != -1)
            criteria.addCondition("replenishmentType", 1, Integer.valueOf(replenishmentType), 9);
        return getCollection(criteria);
    }

    @Override
    public Set<Integer> getCountDays(long customerID, int replenishmentType) throws ServerArchipelException {
        // The TreeSet keeps the weekdays sorted and drops duplicates. Schedules on days 3, 1 and 3
        // give {1, 3}.
        Set<Integer> days = new TreeSet<Integer>();
        for (StockCountSchedule schedule : getStockCountSchedules(customerID, -1, replenishmentType))
            days.add(Integer.valueOf(schedule.getDayOfWeek()));
        return days;
    }

    @Override
    public ArrayList<DistributionPoint> getDistributionPoints(long stockCountScheduleID) throws ServerArchipelException {
        ArrayList<DistributionPoint> distributionPoints = new ArrayList<DistributionPoint>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The department and the distribution point each have a description column, so both
            // are read by position. This column order is what readDistributionPoint expects when
            // it starts at index 1.
            stmt = Transaction.getConnection().prepareStatement("select dp.distributionpoint_id, dp.distributionpointnumber,"
                    + " dp.description, d.department_id, d.departmentnumber, d.description"
                    + " from STOCKCOUNTSCHEDULEDIST sd join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = sd.distributionpoint_id"
                    + " join DEPARTMENT d on d.department_id = dp.department_id"
                    + " where sd.stockcountschedule_id = ? order by d.departmentnumber, dp.distributionpointnumber");
            stmt.setLong(1, stockCountScheduleID);
            rs = stmt.executeQuery();
            while (rs.next())
                distributionPoints.add(readDistributionPoint(rs, 1));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Distribution points of count schedule " + stockCountScheduleID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return distributionPoints;
    }

    /**
     * Reads a distribution point and its department from six columns from the index on: the
     * distribution point's id, number and description, the department's id, number and description.
     */
    static DistributionPoint readDistributionPoint(ResultSet rs, int index) throws SQLException {
        DistributionPoint distributionPoint = new DistributionPoint(rs.getLong(index));
        distributionPoint.setDistributionPointNumber(rs.getLong(index + 1));
        distributionPoint.setDescription(rs.getString(index + 2));
        // Each distribution point gets its own Department object, even when several points share a
        // department.
        Department department = new Department(rs.getLong(index + 3));
        department.setNumber(rs.getLong(index + 4));
        department.setDescription(rs.getString(index + 5));
        distributionPoint.setDepartment(department);
        return distributionPoint;
    }

    /**
     * Loads the count schedule with the code and the delivery day determination of a handheld's
     * route.
     */
    @Override
    public void loadInfo(StockCountSchedule schedule) throws ServerArchipelException {
        // The base load fills the main fields first. Code and delivery day determination are not
        // in COLUMNS, so they need this separate query.
        super.loadInfo(schedule);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select code, deliverydaydetermination from STOCKCOUNTSCHEDULE where stockcountschedule_id = ?");
            stmt.setLong(1, schedule.getID());
            rs = stmt.executeQuery();
            // If no row is found, code and delivery day determination keep their previous values.
            if (rs.next()) {
                schedule.setCode(rs.getString(1));
                schedule.setDeliveryDayDetermination(rs.getInt(2));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Count schedule " + schedule.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
