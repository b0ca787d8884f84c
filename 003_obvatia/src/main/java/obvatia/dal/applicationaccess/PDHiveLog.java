/*
 * Maps HIVELOG lines to HiveLog objects for the inherited persistence delegate. It binds and reads
 * by fixed positions: bind fills CREATE and STORE with the id last, and read expects the id first,
 * followed by COLUMNS in order. Each reference (route, stored-by user, shorted customer, plant) is
 * optional; an absent one is written as NULL and read back as null.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.HiveLog;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.Plant;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for HIVELOG: per line the route whose hive it is about, its type (3 a mat
 * stored, 4 a product shorted), the user who stored the mats, the customer who went short, the
 * plant and the day.
 */
@Repository
@Scope("prototype")
public class PDHiveLog extends PersistenceDelegate<HiveLog> implements IPDHiveLog {

    /**
     * Shared by CREATE, LOAD and getCollection; its order fixes the positions that bind and read
     * use.
     */
    private static final String COLUMNS = "route_id, type, storedbyuser_id, shortedcustomer_id, plant_id, loggeddate, systemuser_id, timestamp";

    public PDHiveLog() {
        // The id comes after the eight columns here, so both CREATE and STORE, whose where clause
        // also ends with the id, take it as parameter 9.
        CREATE = "insert into HIVELOG (" + COLUMNS + ", hivelog_id) values (" + getParams(9) + ")";
        STORE = "update HIVELOG set route_id = ?, type = ?, storedbyuser_id = ?, shortedcustomer_id = ?, plant_id = ?, loggeddate = ?, "
                + "systemuser_id = ?, timestamp = ? where hivelog_id = ?";
        LOAD = "select hivelog_id, " + COLUMNS + " from HIVELOG where hivelog_id = ?";
        REMOVE = "delete from HIVELOG where hivelog_id = ?";
    }

    /** Binds an id, null when it is none (0 or less). */
    private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
        // An id of 0 or less is written as NULL, so a reference object whose id is 0 is stored the
        // same way as no reference.
        if (id > 0)
            stmt.setLong(index, id);
        else
            stmt.setNull(index, Types.NUMERIC);
    }

    /**
     * Binds the columns of CREATE and STORE, the id last.
     */
    private static void bind(PreparedStatement stmt, HiveLog hiveLog, long sysUserID) throws SQLException {
        // A missing reference is mapped to 0 here, which setID then writes as NULL.
        setID(stmt, 1, hiveLog.getRoute() == null ? 0 : hiveLog.getRoute().getID());
        stmt.setInt(2, hiveLog.getType());
        setID(stmt, 3, hiveLog.getStoredByUser() == null ? 0 : hiveLog.getStoredByUser().getID());
        setID(stmt, 4, hiveLog.getShortedCustomer() == null ? 0 : hiveLog.getShortedCustomer().getID());
        setID(stmt, 5, hiveLog.getPlant() == null ? 0 : hiveLog.getPlant().getID());
        stmt.setDate(6, hiveLog.getLoggedDate());
        stmt.setLong(7, sysUserID);
        stmt.setTimestamp(8, new Timestamp(System.currentTimeMillis()));
        // The object's id must be set before bind runs: create assigns a new one first, and store
        // uses the existing one.
        stmt.setLong(9, hiveLog.getID());
    }

    private static void read(ResultSet rs, HiveLog hiveLog) throws SQLException {
        hiveLog.setID(rs.getLong(1));
        // getLong yields 0 for NULL, so wasNull, checked right after each read, decides between
        // null and a reference that holds only its id.
        long id = rs.getLong(2);
        hiveLog.setRoute(rs.wasNull() ? null : new Route(id));
        hiveLog.setType(rs.getInt(3));
        id = rs.getLong(4);
        hiveLog.setStoredByUser(rs.wasNull() ? null : new SysUserProfile(id));
        id = rs.getLong(5);
        hiveLog.setShortedCustomer(rs.wasNull() ? null : new Customer(id));
        id = rs.getLong(6);
        hiveLog.setPlant(rs.wasNull() ? null : new Plant(id));
        hiveLog.setLoggedDate(rs.getDate(7));
        hiveLog.setSystemUserID(rs.getLong(8));
        hiveLog.setTimestamp(rs.getTimestamp(9));
    }

    @Override
    public void store(PreparedStatement stmt, HiveLog obj, long sysUserID) throws Exception {
        bind(stmt, obj, sysUserID);
        // No row updated means no line has this id, which is reported as NO_DATA_FOUND.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, HiveLog obj, long sysUserID) throws Exception {
        // The new id is set on the object as well as returned, so the caller's object points to
        // the new row.
        obj.setID(getTableNextID("HIVELOG"));
        bind(stmt, obj, sysUserID);
        stmt.execute();
        return obj.getID();
    }

    @Override
    public void loadInfo(PreparedStatement stmt, HiveLog obj) throws Exception {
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
    public void loadDetails(HiveLog obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<HiveLog> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // A null where clause from the criteria means all lines are read and no variables are
        // bound; otherwise the criteria's values are bound into the where clause. Lines come back
        // ordered by id.
        String where = getSQLWhere(criteria);
        ArrayList<HiveLog> lines = new ArrayList<HiveLog>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select hivelog_id, " + COLUMNS + " from HIVELOG"
                    + (where == null ? "" : " where " + where) + " order by hivelog_id");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                HiveLog hiveLog = new HiveLog();
                read(rs, hiveLog);
                lines.add(hiveLog);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Hive log");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return lines;
    }
}
