/*
 * Reads LDAPSETTINGS rows into LDAPSettings objects and refuses every write, since store and
 * create both throw UnsupportedOperationException. The single-row load and the filtered list run
 * the same column list and share read, so both depend on the column order of SELECT.
 */
package obvatia.dal.ldap;

import obvatia.bl.ldap.LDAPSettings;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for LDAPSETTINGS, the settings of the LDAP directories against which domain
 * users log in. They are read here only.
 */
@Repository
@Scope("prototype")
public class PDLDAPSettings extends PersistenceDelegate<LDAPSettings> {

    /**
     * Column order here fixes the indexes read uses: 1 id, 2 system user id, 3 timestamp.
     */
    private static final String SELECT = "select ldapsettings_id, systemuser_id, timestamp from LDAPSETTINGS";

    public PDLDAPSettings() {
        // The load statement is SELECT narrowed to one id, and loadInfo binds that id as its only
        // parameter.
        LOAD = SELECT + " where ldapsettings_id = ?";
    }

    private static void read(ResultSet rs, LDAPSettings settings) throws SQLException {
        settings.setID(rs.getLong(1));
        settings.setSystemUserID(rs.getLong(2));
        settings.setTimestamp(rs.getTimestamp(3));
    }

    @Override
    public void store(PreparedStatement stmt, LDAPSettings obj, long sysUserID) throws Exception {
        throw new UnsupportedOperationException("LDAP settings are read only");
    }

    @Override
    public long create(PreparedStatement stmt, LDAPSettings obj, long sysUserID) throws Exception {
        throw new UnsupportedOperationException("LDAP settings are read only");
    }

    @Override
    public void loadInfo(PreparedStatement stmt, LDAPSettings obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // No row for the id raises an SQLException whose vendor code is NO_DATA_FOUND, so a
            // missing row is reported as an error rather than leaving the object unfilled.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            // Only the result set is closed here; the statement was passed in and stays with the
            // caller.
            DbUtils.close(rs);
        }
    }

    /**
     * LDAP settings have nothing beyond their info columns, so there are no details to load.
     */
    @Override
    public void loadDetails(LDAPSettings obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<LDAPSettings> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // A null where clause means the criteria set no condition, and then all rows are listed
        // without binding any variables.
        String where = getSQLWhere(criteria);
        ArrayList<LDAPSettings> settingsList = new ArrayList<LDAPSettings>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + (where == null ? "" : " where " + where) + " order by ldapsettings_id");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                LDAPSettings settings = new LDAPSettings();
                read(rs, settings);
                settingsList.add(settings);
            }
        } catch (Exception ex) {
            // Any failure while preparing, binding or reading is passed to the shared handler with
            // this label.
            ExceptionHandlerServer.handle(ex, "LDAP settings");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return settingsList;
    }
}
