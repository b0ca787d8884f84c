/*
 * Maps dispenser messages between the GARMENTDISPENSERMESSAGE table and GarmentDispenserMessage
 * objects for the PersistenceDelegate flow. CREATE and STORE are built from COLUMNS, and bind
 * writes its values in that same order, so adding a column means changing COLUMNS, bind and read
 * together. Listing and the lookup by code go through SQLQueries, with read filling a fresh object
 * for each row.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.GarmentDispenserMessage;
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
 * Persistence delegate for the GARMENTDISPENSERMESSAGE table.
 */
@Repository
@Scope("prototype")
public class PDGarmentDispenserMessage extends PersistenceDelegate<GarmentDispenserMessage> implements IPDGarmentDispenserMessage {

    /**
     * The order here must match the order of the set calls in bind.
     */
    private static final String[] COLUMNS = {"code", "description", "message", "interfacetype", "systemuser_id", "timestamp"};

    public PDGarmentDispenserMessage() {
        // With six columns the values clause is "(?, ?, ?, ?, ?, ?, ?)": one placeholder for the
        // ID, then one per column.
        CREATE = "insert into GARMENTDISPENSERMESSAGE (garmentdispensermessage_id, " + String.join(", ", COLUMNS) + ") values (?" + ", ?".repeat(COLUMNS.length) + ")";
        // Joining with " = ?, " and appending " = ?" gives "code = ?, ..., timestamp = ?", which
        // makes the ID the seventh placeholder.
        STORE = "update GARMENTDISPENSERMESSAGE set " + String.join(" = ?, ", COLUMNS) + " = ? where garmentdispensermessage_id = ?";
        LOAD = "select * from GARMENTDISPENSERMESSAGE " + "where garmentdispensermessage_id = ?";
        REMOVE = "delete from GARMENTDISPENSERMESSAGE where garmentdispensermessage_id = ?";
    }

    /**
     * Writes the six COLUMNS values from index on, stamping the current user and time, and returns
     * the next free index.
     */
    private static int bind(PreparedStatement stmt, int index, GarmentDispenserMessage obj, long sysUserID) throws SQLException {
        stmt.setString(index++, obj.getCode());
        stmt.setString(index++, obj.getDescription());
        stmt.setString(index++, obj.getMessage());
        stmt.setInt(index++, obj.getInterfaceType());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * Also reads the stored user and timestamp, which the select * of LOAD and getCollection
     * supplies.
     */
    private static GarmentDispenserMessage read(ResultSet rs, GarmentDispenserMessage obj) throws SQLException {
        obj.setID(rs.getLong("garmentdispensermessage_id"));
        obj.setCode(rs.getString("code"));
        obj.setDescription(rs.getString("description"));
        obj.setMessage(rs.getString("message"));
        obj.setInterfaceType(rs.getInt("interfacetype"));
        obj.setSystemUserID(rs.getLong("systemuser_id"));
        obj.setTimestamp(rs.getTimestamp("timestamp"));
        return obj;
    }

    @Override
    public void store(PreparedStatement stmt, GarmentDispenserMessage obj, long sysUserID) throws Exception {
        // bind from 1 returns 7, the ID's placeholder in STORE.
        stmt.setLong(bind(stmt, 1, obj, sysUserID), obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, GarmentDispenserMessage obj, long sysUserID) throws Exception {
        // obj receives the reserved ID only after the insert has run.
        long id = getTableNextID("GARMENTDISPENSERMESSAGE");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        obj.setID(id);
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, GarmentDispenserMessage obj) throws Exception {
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
    public void loadDetails(GarmentDispenserMessage obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<GarmentDispenserMessage> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // The criteria are not used: every message is listed in ID order.
        return SQLQueries.list("select * from GARMENTDISPENSERMESSAGE order by garmentdispensermessage_id",
                rs -> read(rs, new GarmentDispenserMessage()));
    }

    @Override
    public long getGDMForCode(String code) throws ServerArchipelException {
        // Returns the ID of the message with this code through SQLQueries.longValue, with -1 as
        // its second argument.
        return SQLQueries.longValue("select garmentdispensermessage_id from GARMENTDISPENSERMESSAGE where code = ?", -1L, code);
    }
}
