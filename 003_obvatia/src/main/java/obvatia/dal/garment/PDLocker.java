/*
 * Maps lockers between the LOCKER table and Locker objects for the PersistenceDelegate flow.
 * Writes use the COLUMNS-built statements and bind, while reads use select * and read, which also
 * takes the bank and locker columns that are never written here. The connected wearer is kept as a
 * nullable wearer_id and comes back as a WearerEmployment holding only its ID.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.WearerEmployment;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.SQLQueries;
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
 * Persistence delegate for the LOCKER table: a locker, its status (0 free, 1 in use) and the
 * wearer it is connected to.
 */
@Repository
@Scope("prototype")
public class PDLocker extends PersistenceDelegate<Locker> implements IPDLocker {

    /**
     * The order must match bind; six columns give seven placeholders in CREATE and STORE, with the
     * ID first in CREATE and last in STORE.
     */
    private static final String[] COLUMNS = {"customer_id", "lockernumber", "lockerstatus", "wearer_id", "systemuser_id", "timestamp"};

    public PDLocker() {
        CREATE = "insert into LOCKER (locker_id, " + String.join(", ", COLUMNS) + ") values (?" + ", ?".repeat(COLUMNS.length) + ")";
        STORE = "update LOCKER set " + String.join(" = ?, ", COLUMNS) + " = ? where locker_id = ?";
        LOAD = "select * from LOCKER " + "where locker_id = ?";
        REMOVE = "delete from LOCKER where locker_id = ?";
    }

    /**
     * Writes the six COLUMNS values from index on and returns the next free index, 7 when starting
     * from 1. A locker without a connected wearer gets a null wearer_id through setObject, as
     * setLong cannot carry null.
     */
    private static int bind(PreparedStatement stmt, int index, Locker obj, long sysUserID) throws SQLException {
        stmt.setLong(index++, obj.getCustomer().getID());
        stmt.setString(index++, obj.getLockerNumber());
        stmt.setShort(index++, obj.getLockerStatus());
        stmt.setObject(index++, obj.getConnectedWearerEmp() == null ? null : Long.valueOf(obj.getConnectedWearerEmp().getID()));
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static Locker read(ResultSet rs, Locker obj) throws SQLException {
        obj.setID(rs.getLong("locker_id"));
        obj.setCustomer(new Customer(rs.getLong("customer_id")));
        obj.setLockerNumber(rs.getString("lockernumber"));
        obj.setBank(rs.getString("bank"));
        obj.setLocker(rs.getString("locker"));
        obj.setLockerStatus(rs.getShort("lockerstatus"));
        // getLong returns 0 for SQL NULL, so wasNull, asked straight after it, tells a locker
        // without a wearer from one holding wearer ID 0.
        long wearerID = rs.getLong("wearer_id");
        obj.setConnectedWearerEmp(rs.wasNull() ? null : new WearerEmployment(wearerID));
        obj.setSystemUserID(rs.getLong("systemuser_id"));
        obj.setTimestamp(rs.getTimestamp("timestamp"));
        return obj;
    }

    @Override
    public void store(PreparedStatement stmt, Locker obj, long sysUserID) throws Exception {
        // bind from 1 returns 7, the ID's placeholder in STORE.
        stmt.setLong(bind(stmt, 1, obj, sysUserID), obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, Locker obj, long sysUserID) throws Exception {
        // The ID is reserved before the insert and set on obj only after it runs.
        long id = getTableNextID("LOCKER");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        obj.setID(id);
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Locker obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            // An unknown ID has already raised NO_DATA_FOUND above, so read only sees an existing
            // row.
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(Locker obj) throws ServerArchipelException {
    }

    /**
     * @param criteria "customer": the customer's ID; "lockerStatus": the status
     */
    @Override
    public ArrayList<Locker> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // A missing criterion stays null so that its "? is null" test turns the filter off.
        Object customerID = criteria == null ? null : criteria.getEqualsValue("customer");
        Object status = criteria == null ? null : criteria.getEqualsValue("lockerStatus");
        // Each criterion is bound twice, once per placeholder of its test. Example: customer 12
        // and no status give customer_id = 12 with any lockerstatus; no criteria list every locker
        // by number.
        return SQLQueries.list("select * from LOCKER where (? is null or customer_id = ?) and (? is null or lockerstatus = ?) order by lockernumber",
                rs -> read(rs, new Locker()), customerID, customerID, status, status);
    }
}
