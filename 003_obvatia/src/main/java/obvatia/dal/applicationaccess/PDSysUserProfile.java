package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Language;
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
 * Persistence delegate for the SYSTEMUSER table.
 */
@Repository
@Scope("prototype")
public class PDSysUserProfile extends PersistenceDelegate<SysUserProfile> implements IPDSysUserProfile {

    private static final String COLUMNS = "name, fullname, active, sysadmin, singletask, language_id";

    public PDSysUserProfile() {
        CREATE = "insert into SYSTEMUSER (systemuser_id, " + COLUMNS + ", updatedbysystemuser_id, timestamp)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        STORE = "update SYSTEMUSER set name = ?, fullname = ?, active = ?, sysadmin = ?, singletask = ?, language_id = ?,"
                + " updatedbysystemuser_id = ?, timestamp = ? where systemuser_id = ?";
        LOAD = "select systemuser_id, " + COLUMNS + ", updatedbysystemuser_id, timestamp from SYSTEMUSER where systemuser_id = ?";
        REMOVE = "delete from SYSTEMUSER where systemuser_id = ?";
    }

    private static int bind(PreparedStatement stmt, int index, SysUserProfile user, long sysUserID) throws SQLException {
        stmt.setString(index++, user.getName());
        stmt.setString(index++, user.getFullName());
        stmt.setString(index++, user.isActive() ? "Y" : "N");
        stmt.setString(index++, user.isSysadmin() ? "Y" : "N");
        stmt.setString(index++, user.isSingleTaskSysUser() ? "Y" : "N");
        if (user.getLanguage() == null)
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        else
            stmt.setLong(index++, user.getLanguage().getID());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static void read(ResultSet rs, SysUserProfile user) throws SQLException {
        user.setID(rs.getLong(1));
        user.setName(rs.getString(2));
        user.setFullName(rs.getString(3));
        user.setActive("Y".equals(rs.getString(4)));
        user.setSysadmin("Y".equals(rs.getString(5)));
        user.setSingleTaskSysUser("Y".equals(rs.getString(6)));
        long languageID = rs.getLong(7);
        user.setLanguage(rs.wasNull() ? null : new Language(languageID));
        user.setSystemUserID(rs.getLong(8));
        user.setTimestamp(rs.getTimestamp(9));
    }

    @Override
    public void store(PreparedStatement stmt, SysUserProfile obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, SysUserProfile obj, long sysUserID) throws Exception {
        long id = getTableNextID(Transaction.getConnection(), "SYSTEMUSER");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, SysUserProfile obj) throws Exception {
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
    public void loadDetails(SysUserProfile obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<SysUserProfile> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<SysUserProfile> users = new ArrayList<SysUserProfile>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select systemuser_id, " + COLUMNS + ", updatedbysystemuser_id, timestamp from SYSTEMUSER order by name");
            rs = stmt.executeQuery();
            while (rs.next()) {
                SysUserProfile user = new SysUserProfile();
                read(rs, user);
                users.add(user);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "System users");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return users;
    }
}
