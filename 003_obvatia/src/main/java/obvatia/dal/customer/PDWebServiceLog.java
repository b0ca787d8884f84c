/*
 * Stores, loads and queries WEBSERVICELOG rows for the PersistenceDelegate base class. The
 * constructor sets the CREATE, STORE, LOAD and REMOVE SQL, and the create, store and loadInfo
 * callbacks fill and run the statements they are handed. bind and read keep the column order in
 * one place, so the insert, update and every select agree on positions. A record ID of -1 is
 * written as NULL and read back as -1. getWebSrvLog finds the entry with the highest ID for a
 * message and application.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.WebServiceLog;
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
 * Persistence delegate for the WEBSERVICELOG table.
 */
@Repository
@Scope("prototype")
public class PDWebServiceLog extends PersistenceDelegate<WebServiceLog> implements IPDWebServiceLog {

    /**
     * The order here is the order bind writes and read reads; in selects these are columns 2 to
     * 13, so a change must be made in both methods.
     */
    private static final String COLUMNS = "requesttimestamp, messageid, transactiontype, function, application, webuser,"
            + " returncode, message, recordid, data, code, customer";

    public PDWebServiceLog() {
        // There are 15 placeholders: the ID first, then the 14 values bind writes from index 2.
        CREATE = "insert into WEBSERVICELOG (webservicelog_id, " + COLUMNS + ", systemuser_id, timestamp)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // The set list follows bind's order for 14 values, leaving the ID as parameter 15 in the
        // where.
        STORE = "update WEBSERVICELOG set requesttimestamp = ?, messageid = ?, transactiontype = ?, function = ?,"
                + " application = ?, webuser = ?, returncode = ?, message = ?, recordid = ?, data = ?, code = ?, customer = ?,"
                + " systemuser_id = ?, timestamp = ? where webservicelog_id = ?";
        LOAD = "select webservicelog_id, " + COLUMNS + ", systemuser_id, timestamp from WEBSERVICELOG where webservicelog_id = ?";
        REMOVE = "delete from WEBSERVICELOG where webservicelog_id = ?";
    }

    /**
     * Writes 14 values starting at index and returns the next free one. Called with 1 it fills 1
     * to 14 and returns 15 for STORE's ID; called with 2 it fills 2 to 15 after CREATE's ID.
     */
    private static int bind(PreparedStatement stmt, int index, WebServiceLog log, long sysUserID) throws SQLException {
        stmt.setTimestamp(index++, log.getRequestTimestamp());
        stmt.setString(index++, log.getMessageID());
        stmt.setString(index++, log.getTransactionType());
        stmt.setString(index++, log.getFunction());
        stmt.setString(index++, log.getApplication());
        stmt.setString(index++, log.getWebUser());
        stmt.setString(index++, log.getReturnCode());
        stmt.setString(index++, log.getMessage());
        // -1 marks "no record" and is stored as NULL.
        if (log.getRecordID() == -1L)
            stmt.setNull(index++, Types.NUMERIC);
        else
            stmt.setLong(index++, log.getRecordID());
        stmt.setString(index++, log.getData() == null ? null : log.getData().toString());
        stmt.setString(index++, log.getCode());
        stmt.setString(index++, log.getCustomer());
        stmt.setLong(index++, sysUserID);
        // The row's timestamp is the moment of writing, not a value taken from the log object.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * Expects the ID in column 1, then COLUMNS, the system user and the timestamp, the layout of
     * LOAD and both selects.
     */
    private static void read(ResultSet rs, WebServiceLog log) throws SQLException {
        log.setID(rs.getLong(1));
        log.setRequestTimestamp(rs.getTimestamp(2));
        log.setMessageID(rs.getString(3));
        log.setTransactionType(rs.getString(4));
        log.setFunction(rs.getString(5));
        log.setApplication(rs.getString(6));
        log.setWebUser(rs.getString(7));
        log.setReturnCode(rs.getString(8));
        log.setMessage(rs.getString(9));
        long recordID = rs.getLong(10);
        // A NULL record ID maps back to -1, mirroring bind.
        log.setRecordID(rs.wasNull() ? -1L : recordID);
        String data = rs.getString(11);
        log.setData(data == null ? null : new StringBuffer(data));
        log.setCode(rs.getString(12));
        log.setCustomer(rs.getString(13));
        log.setSystemUserID(rs.getLong(14));
        log.setTimestamp(rs.getTimestamp(15));
    }

    @Override
    public long create(WebServiceLog webServiceLog) throws ServerArchipelException {
        return genericCreate(webServiceLog);
    }

    @Override
    public void store(PreparedStatement stmt, WebServiceLog obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // An update that touches no row, because the ID is gone, raises an SQLException carrying
        // NO_DATA_FOUND as its vendor code.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, WebServiceLog obj, long sysUserID) throws Exception {
        // The new ID is drawn before the insert, bound as parameter 1, and returned to the caller.
        long id = getTableNextID(Transaction.getConnection(), "WEBSERVICELOG");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, WebServiceLog obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            // Only the result set is closed here; the statement was passed in and stays with the
            // caller.
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(WebServiceLog obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<WebServiceLog> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // A null where means no conditions, so all rows are read and no variables are bound.
        String where = getSQLWhere(criteria);
        ArrayList<WebServiceLog> logs = new ArrayList<WebServiceLog>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select webservicelog_id, " + COLUMNS + ", systemuser_id, timestamp from WEBSERVICELOG" + (where == null ? "" : " where " + where) + " order by webservicelog_id");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                WebServiceLog log = new WebServiceLog();
                read(rs, log);
                logs.add(log);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Web-service log");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return logs;
    }

    @Override
    public WebServiceLog getWebSrvLog(String messageID, String application) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select webservicelog_id, " + COLUMNS
                    + ", systemuser_id, timestamp from WEBSERVICELOG where messageid = ? and application = ?"
                    + " order by webservicelog_id desc");
            stmt.setString(1, messageID);
            stmt.setString(2, application);
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            WebServiceLog log = new WebServiceLog();
            read(rs, log);
            return log;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Web-service log of message " + messageID);
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }
}
