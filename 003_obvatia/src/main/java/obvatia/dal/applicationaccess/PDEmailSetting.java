/*
 * Maps EMAILSETTING rows to EmailSetting objects for the inherited persistence delegate. The
 * constructor builds the four SQL strings from COLUMNS, and bind and read are the only places
 * where each column is written or read, so a column added to COLUMNS needs a matching line in
 * both. create, store and loadInfo bind the parameters of a statement they are handed, while
 * getCollection prepares and runs its own select of all settings.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.EmailSetting;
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
 * Persistence delegate for the EMAILSETTING table: one setting per document type.
 */
@Repository
@Scope("prototype")
public class PDEmailSetting extends PersistenceDelegate<EmailSetting> implements IPDEmailSetting {

    /**
     * This order fixes the order of the placeholders in CREATE and STORE and must match the order
     * of the calls in bind.
     */
    private static final String[] COLUMNS = {"documenttype", "fromaccount", "subject", "tocc", "tobcc", "delay",
            "systemuser_id", "timestamp"};

    private static final String SELECT = "select emailsetting_id, " + String.join(", ", COLUMNS) + " from EMAILSETTING ";

    public PDEmailSetting() {
        // With eight columns this gives nine placeholders: the first for the id, the other eight
        // for COLUMNS in order.
        CREATE = "insert into EMAILSETTING (emailsetting_id, " + String.join(", ", COLUMNS) + ") values (?" + ", ?".repeat(COLUMNS.length) + ")";
        // Joining with " = ?, " and appending " = ?" yields "documenttype = ?, ..., timestamp =
        // ?", which leaves the id as the ninth parameter, in the where clause.
        STORE = "update EMAILSETTING set " + String.join(" = ?, ", COLUMNS) + " = ? where emailsetting_id = ?";
        LOAD = SELECT + "where emailsetting_id = ?";
        REMOVE = "delete from EMAILSETTING where emailsetting_id = ?";
    }

    /**
     * Binds the eight columns from the given index on and returns the next free index: from 1 it
     * returns 9, the id's place in STORE; from 2 it returns 10, one past CREATE's last parameter.
     * The timestamp is always the current time, not the object's own.
     */
    private static int bind(PreparedStatement stmt, int index, EmailSetting setting, long sysUserID) throws SQLException {
        stmt.setInt(index++, setting.getDocumentType());
        stmt.setString(index++, setting.getFromAccount());
        stmt.setString(index++, setting.getSubject());
        stmt.setString(index++, setting.getToCC());
        stmt.setString(index++, setting.getToBCC());
        stmt.setInt(index++, setting.getDelay());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static void read(ResultSet rs, EmailSetting setting) throws SQLException {
        setting.setID(rs.getLong("emailsetting_id"));
        setting.setDocumentType(rs.getInt("documenttype"));
        setting.setFromAccount(rs.getString("fromaccount"));
        setting.setSubject(rs.getString("subject"));
        setting.setToCC(rs.getString("tocc"));
        setting.setToBCC(rs.getString("tobcc"));
        setting.setDelay(rs.getInt("delay"));
        setting.setSystemUserID(rs.getLong("systemuser_id"));
        setting.setTimestamp(rs.getTimestamp("timestamp"));
    }

    @Override
    public void store(PreparedStatement stmt, EmailSetting obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // No row updated means no setting has this id, which is reported as NO_DATA_FOUND.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, EmailSetting obj, long sysUserID) throws Exception {
        // The id is taken before binding because it is CREATE's first parameter; the object itself
        // is not given the id, only the caller gets it back.
        long id = getTableNextID(Transaction.getConnection(), "EMAILSETTING");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, EmailSetting obj) throws Exception {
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
    public void loadDetails(EmailSetting obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<EmailSetting> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<EmailSetting> settings = new ArrayList<EmailSetting>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Every setting is read, ordered by document type; errors go to
            // ExceptionHandlerServer.handle with a context text.
            stmt = Transaction.getConnection().prepareStatement(SELECT + "order by documenttype");
            rs = stmt.executeQuery();
            while (rs.next()) {
                EmailSetting setting = new EmailSetting();
                read(rs, setting);
                settings.add(setting);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "E-mail settings");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return settings;
    }
}
