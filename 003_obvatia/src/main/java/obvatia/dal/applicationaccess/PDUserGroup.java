/*
 * Maps UserGroup objects onto USERGROUP rows. The constructor builds the inherited CREATE, STORE,
 * LOAD and REMOVE statements from COLUMNS, and bind fills the written columns in that same order.
 * As a result, create and store differ only in where the ID goes: first for the insert, last for
 * the update. read maps a row back by column name, loadInfo loads one group by ID, getCollection
 * reads all groups by name, and genericDelete refuses to delete a group while system users still
 * refer to it. Boolean flags are stored as "Y" or "N" through yn.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.UserGroup;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the USERGROUP table. A group that system users belong to can't be
 * deleted.
 */
@Repository
@Scope("prototype")
public class PDUserGroup extends PersistenceDelegate<UserGroup> implements IPDUserGroup {

    /** The columns that are written, in the order bind sets them. */
    private static final String[] COLUMNS = {"groupname", "description", "singletask", "active", "contactmanageractive",
            "enableleasebuyback", "invoicedtilldate", "authrightscontract", "authrightspricelist", "allowchngcustpaymentterm",
            "allowcontactmgrreview", "allowcontactmgrclose", "customeraccessprofile", "systemuser_id", "timestamp"};

    /**
     * The trailing space lets "where" or "order by" follow directly.
     */
    private static final String SELECT = "select usergroup_id, " + String.join(", ", COLUMNS) + " from USERGROUP ";

    /**
     * Supplies the localized text of msgUserGroupInUse for genericDelete.
     */
    private final ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");

    public PDUserGroup() {
        // With 15 columns, the insert gets "?" for usergroup_id plus 15 more ", ?", making 16
        // placeholders in all, with usergroup_id first.
        CREATE = "insert into USERGROUP (usergroup_id, " + String.join(", ", COLUMNS) + ") values (?" + ", ?".repeat(COLUMNS.length) + ")";
        // Joining with " = ?, " and appending " = ?" gives "groupname = ?, description = ?, ...,
        // timestamp = ?". The 15 set columns thus take placeholders 1 to 15, and usergroup_id
        // takes 16.
        STORE = "update USERGROUP set " + String.join(" = ?, ", COLUMNS) + " = ? where usergroup_id = ?";
        LOAD = SELECT + "where usergroup_id = ?";
        REMOVE = "delete from USERGROUP where usergroup_id = ?";
    }

    private static String yn(boolean value) {
        return value ? "Y" : "N";
    }

    /**
     * Binds the 15 columns of COLUMNS from index on, in that order, and returns the next free
     * index: starting at 1 it returns 16, and starting at 2 it returns 17. Adding a column means
     * changing COLUMNS and this method together, in the same position.
     */
    private static int bind(PreparedStatement stmt, int index, UserGroup group, long sysUserID) throws SQLException {
        stmt.setString(index++, group.getGroupName());
        stmt.setString(index++, group.getDescription());
        stmt.setString(index++, yn(group.isSingleTask()));
        stmt.setString(index++, yn(group.isActive()));
        stmt.setString(index++, yn(group.isContactManagerActive()));
        stmt.setString(index++, yn(group.isEnableLeaseBuyBack()));
        stmt.setString(index++, yn(group.isInvoicedTillDate()));
        stmt.setString(index++, yn(group.isAuthRightsContract()));
        stmt.setString(index++, yn(group.isAuthRightsPricelist()));
        stmt.setString(index++, yn(group.isAllowChngCustPaymentTerm()));
        stmt.setString(index++, yn(group.isAllowContactMgrReview()));
        stmt.setString(index++, yn(group.isAllowContactMgrClose()));
        stmt.setInt(index++, group.getCustomerAccessProfile());
        stmt.setLong(index++, sysUserID);
        // Each call stamps the current time, so the row's timestamp is the time of the write, not
        // the object's timestamp.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static void read(ResultSet rs, UserGroup group) throws SQLException {
        group.setID(rs.getLong("usergroup_id"));
        group.setGroupName(rs.getString("groupname"));
        group.setDescription(rs.getString("description"));
        // Only "Y" reads as true, matching what yn writes; a null column reads as false.
        group.setSingleTask("Y".equals(rs.getString("singletask")));
        group.setActive("Y".equals(rs.getString("active")));
        group.setContactManagerActive("Y".equals(rs.getString("contactmanageractive")));
        group.setEnableLeaseBuyBack("Y".equals(rs.getString("enableleasebuyback")));
        group.setInvoicedTillDate("Y".equals(rs.getString("invoicedtilldate")));
        group.setAuthRightsContract("Y".equals(rs.getString("authrightscontract")));
        group.setAuthRightsPricelist("Y".equals(rs.getString("authrightspricelist")));
        group.setAllowChngCustPaymentTerm("Y".equals(rs.getString("allowchngcustpaymentterm")));
        group.setAllowContactMgrReview("Y".equals(rs.getString("allowcontactmgrreview")));
        group.setAllowContactMgrClose("Y".equals(rs.getString("allowcontactmgrclose")));
        group.setCustomerAccessProfile(rs.getInt("customeraccessprofile"));
        group.setSystemUserID(rs.getLong("systemuser_id"));
        group.setTimestamp(rs.getTimestamp("timestamp"));
    }

    @Override
    public void store(PreparedStatement stmt, UserGroup obj, long sysUserID) throws Exception {
        // bind ends at 16, the placeholder of usergroup_id in the where clause.
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // No updated row means the ID is unknown; the SQLException then carries NO_DATA_FOUND as
        // its vendor code.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, UserGroup obj, long sysUserID) throws Exception {
        // The ID is taken from getTableNextID before the insert, so the caller gets it back
        // without reading the row.
        long id = getTableNextID(Transaction.getConnection(), "USERGROUP");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, UserGroup obj) throws Exception {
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
    public void loadDetails(UserGroup obj) throws ServerArchipelException {
    }

    /**
     * Deletes the group unless system users belong to it.
     * @throws ServerArchipelException when users belong to the group
     */
    @Override
    public void genericDelete(long id) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long users = 0;
        try {
            stmt = Transaction.getConnection().prepareStatement("select count(*) from SYSTEMUSER where usergroup_id = ?");
            stmt.setLong(1, id);
            rs = stmt.executeQuery();
            // count(*) always yields exactly one row, so the result of next() is not checked.
            rs.next();
            users = rs.getLong(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Users of user group " + id);
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        // The check comes after the finally block, so the statement is closed before the exception
        // is thrown or the inherited delete runs.
        if (users > 0) {
            throw new ServerArchipelException(res.getString("msgUserGroupInUse"));
        }
        super.genericDelete(id);
    }

    @Override
    public ArrayList<UserGroup> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<UserGroup> groups = new ArrayList<UserGroup>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Reads every group, ordered by groupname.
            stmt = Transaction.getConnection().prepareStatement(SELECT + "order by groupname");
            rs = stmt.executeQuery();
            while (rs.next()) {
                UserGroup group = new UserGroup();
                read(rs, group);
                groups.add(group);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "User groups");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return groups;
    }
}
