/*
 * Reads and writes SYSTEMUSER rows as SysUserProfile objects for the generic persistence calls and
 * for lookups by login name and by employee number. COLUMNS drives all three statements. The
 * insert lists the columns after the ID and before password and password change time, the update
 * sets each of them by ID, and SELECT reads them together with joined descriptions and the login
 * state. create and store first check the user, then bind the 25 columns in COLUMNS order; the
 * password is handled apart from them. Every read goes through read, which fetches by column name.
 */
package obvatia.dal.applicationaccess;

import obvatia.dal.SQLQueries;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Employee;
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
 * Persistence delegate for the SYSTEMUSER table. The user's rights are written as the screen gives
 * them; the login state (logged in, last login, invalid logins) is read only, as the logins write
 * it. The login name is kept in upper case; a user needs a name, a user group and a language.
 */
@Repository
@Scope("prototype")
public class PDSysUserProfile extends PersistenceDelegate<SysUserProfile> implements IPDSysUserProfile {

    /** The columns that the screen writes, in the order bind sets them. */
    private static final String[] COLUMNS = {"name", "fullname", "active", "sysadmin", "singletask", "language_id",
            "usergroup_id", "contactmanagerfullrights", "showcontactatlogin", "passwordexpires", "changepasswordnextlogin",
            "lockedout", "creditcardauthorised", "maychangedeliverywo", "maychangedeliverysn", "maychangestockroomforwo",
            "maychangestockroomformo", "maychangepriorityforwo", "weightoverride", "mayundostockreception",
            "priceratification", "domainuser", "overridepreqotherusers", "updatedbysystemuser_id", "timestamp"};

    /**
     * Every COLUMNS entry gets the u. prefix, e.g. "u.name, u.fullname". The joined code, name and
     * description columns carry aliases such as language_code and workstation_code, so that read
     * can fetch them by name without a clash between l.code and w.code. The left joins keep users
     * who lack a language, group, workstation, server or employee.
     */
    private static final String SELECT = "select u.systemuser_id, u." + String.join(", u.", COLUMNS)
            + ", l.code language_code, l.description language_description, g.groupname, g.description group_description,"
            + " u.loggedin, u.lastlogintimestamp, u.lastloginworkstation_id, w.code workstation_code,"
            + " w.description workstation_description, u.lastloginapplicationserver_id, a.servername, a.serverport,"
            + " u.incorrectlogins, u.lastincorrectlogin, u.passwordchangetimestamp, u.employee_id, e.employeenumber,"
            + " e.name employee_name"
            + " from SYSTEMUSER u left join LANGUAGES l on l.language_id = u.language_id"
            + " left join USERGROUP g on g.usergroup_id = u.usergroup_id"
            + " left join WORKSTATION w on w.workstation_id = u.lastloginworkstation_id"
            + " left join APPLICATIONSERVER a on a.applicationserver_id = u.lastloginapplicationserver_id"
            + " left join EMPLOYEE e on e.employee_id = u.employee_id ";

    /**
     * Supplies the text of the message that check throws.
     */
    private final ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");

    public PDSysUserProfile() {
        // The placeholders are "?" plus COLUMNS.length + 2 more, 28 in all: the ID, the 25
        // columns, the password and its change time.
        CREATE = "insert into SYSTEMUSER (systemuser_id, " + String.join(", ", COLUMNS) + ", password, passwordchangetimestamp)"
                + " values (?" + ", ?".repeat(COLUMNS.length + 2) + ")";
        // The join yields "name = ?, fullname = ?, ..., timestamp = ?", so the 25 columns take
        // parameters 1 to 25 and the ID takes 26.
        STORE = "update SYSTEMUSER set " + String.join(" = ?, ", COLUMNS) + " = ? where systemuser_id = ?";
        LOAD = SELECT + "where u.systemuser_id = ?";
        REMOVE = "delete from SYSTEMUSER where systemuser_id = ?";
    }

    /**
     * @throws ServerArchipelException when the user has no name, user group or language
     */
    private void check(SysUserProfile user) throws ServerArchipelException {
        // Runs before bind, which calls getName().trim(), getLanguage().getID() and
        // getUserGroup().getID() and would fail on a missing value. trim also turns away a name of
        // blanks only.
        if (user.getName() == null || user.getName().trim().isEmpty() || user.getUserGroup() == null
                || user.getLanguage() == null) {
            throw new ServerArchipelException(res.getString("msgSysUserIncomplete"));
        }
    }

    private static String yn(boolean value) {
        return value ? "Y" : "N";
    }

    private static int bind(PreparedStatement stmt, int index, SysUserProfile user, long sysUserID) throws SQLException {
        // The name is stored trimmed and in upper case, e.g. " jdoe " becomes "JDOE".
        // getSysUserProfileByUsername compares the name in upper case on both sides to match.
        stmt.setString(index++, user.getName().trim().toUpperCase());
        stmt.setString(index++, user.getFullName());
        stmt.setString(index++, yn(user.isActive()));
        stmt.setString(index++, yn(user.isSysadmin()));
        stmt.setString(index++, yn(user.isSingleTaskSysUser()));
        stmt.setLong(index++, user.getLanguage().getID());
        stmt.setLong(index++, user.getUserGroup().getID());
        stmt.setString(index++, yn(user.isContactManagerFullRights()));
        stmt.setString(index++, yn(user.isShowContactAtLogin()));
        stmt.setLong(index++, user.getPasswordExpires());
        stmt.setString(index++, yn(user.isChangePasswordNexLogin()));
        stmt.setString(index++, yn(user.isLockedOut()));
        stmt.setString(index++, yn(user.isCreditCardAuthorised()));
        stmt.setString(index++, yn(user.isMayChangeDeliveryWO()));
        stmt.setString(index++, yn(user.isMayChangeDeliverySN()));
        stmt.setString(index++, yn(user.isMayChangeStockroomForWO()));
        stmt.setString(index++, yn(user.isMayChangeStockroomForMO()));
        stmt.setString(index++, yn(user.isMayChangePriorityForWO()));
        stmt.setInt(index++, user.getWeightOverride());
        stmt.setString(index++, yn(user.isMayUndoStockReception()));
        stmt.setInt(index++, user.getRatificationAuthorization());
        stmt.setString(index++, user.getDomainUser());
        stmt.setInt(index++, user.getOverridePreqOtherUsers());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * Fetches by column name, so the order of SELECT does not matter here. getLong gives 0 for a
     * NULL column, so wasNull decides whether a language, group, workstation, server or employee
     * exists; the reference is set to null when it does not.
     */
    private static void read(ResultSet rs, SysUserProfile user) throws SQLException {
        user.setID(rs.getLong("systemuser_id"));
        user.setName(rs.getString("name"));
        user.setFullName(rs.getString("fullname"));
        user.setActive("Y".equals(rs.getString("active")));
        user.setSysadmin("Y".equals(rs.getString("sysadmin")));
        user.setSingleTaskSysUser("Y".equals(rs.getString("singletask")));
        long languageID = rs.getLong("language_id");
        if (rs.wasNull()) {
            user.setLanguage(null);
        } else {
            Language language = new Language(languageID);
            language.setCode(rs.getString("language_code"));
            language.setDescription(rs.getString("language_description"));
            user.setLanguage(language);
        }
        long userGroupID = rs.getLong("usergroup_id");
        if (rs.wasNull()) {
            user.setUserGroup(null);
        } else {
            UserGroup userGroup = new UserGroup(userGroupID);
            userGroup.setGroupName(rs.getString("groupname"));
            userGroup.setDescription(rs.getString("group_description"));
            user.setUserGroup(userGroup);
        }
        user.setContactManagerFullRights("Y".equals(rs.getString("contactmanagerfullrights")));
        user.setShowContactAtLogin("Y".equals(rs.getString("showcontactatlogin")));
        user.setPasswordExpires(rs.getLong("passwordexpires"));
        user.setChangePasswordNexLogin("Y".equals(rs.getString("changepasswordnextlogin")));
        user.setLockedOut("Y".equals(rs.getString("lockedout")));
        user.setCreditCardAuthorised("Y".equals(rs.getString("creditcardauthorised")));
        user.setMayChangeDeliveryWO("Y".equals(rs.getString("maychangedeliverywo")));
        user.setMayChangeDeliverySN("Y".equals(rs.getString("maychangedeliverysn")));
        user.setMayChangeStockroomForWO("Y".equals(rs.getString("maychangestockroomforwo")));
        user.setMayChangeStockroomForMO("Y".equals(rs.getString("maychangestockroomformo")));
        user.setMayChangePriorityForWO("Y".equals(rs.getString("maychangepriorityforwo")));
        user.setWeightOverride(rs.getInt("weightoverride"));
        user.setMayUndoStockReception("Y".equals(rs.getString("mayundostockreception")));
        user.setRatificationAuthorization(rs.getInt("priceratification"));
        user.setDomainUser(rs.getString("domainuser"));
        user.setOverridePreqOtherUsers(rs.getInt("overridepreqotherusers"));
        user.setLoggedIn("Y".equals(rs.getString("loggedin")));
        user.setLastLoginTimeStamp(rs.getTimestamp("lastlogintimestamp"));
        long workstationID = rs.getLong("lastloginworkstation_id");
        if (rs.wasNull()) {
            user.setLastLoginWorkStation(null);
        } else {
            Workstation workstation = new Workstation(workstationID);
            workstation.setCode(rs.getString("workstation_code"));
            workstation.setDescription(rs.getString("workstation_description"));
            user.setLastLoginWorkStation(workstation);
        }
        long appServerID = rs.getLong("lastloginapplicationserver_id");
        if (rs.wasNull()) {
            user.setLastLoginAppServer(null);
        } else {
            ApplicationServer appServer = new ApplicationServer(appServerID);
            appServer.setServerName(rs.getString("servername"));
            appServer.setServerPort(rs.getInt("serverport"));
            user.setLastLoginAppServer(appServer);
        }
        user.setIncorrectLoginsSincePwChange(rs.getLong("incorrectlogins"));
        user.setLastIncorrectLoginTimeStamp(rs.getTimestamp("lastincorrectlogin"));
        user.setPasswordChangeTimeStamp(rs.getTimestamp("passwordchangetimestamp"));
        long employeeID = rs.getLong("employee_id");
        if (rs.wasNull()) {
            user.setEmployee(null);
        } else {
            Employee employee = new Employee(employeeID);
            employee.setEmployeeNumber(rs.getLong("employeenumber"));
            employee.setName(rs.getString("employee_name"));
            user.setEmployee(employee);
        }
        // Both the system user ID and the updated-by ID take the updatedbysystemuser_id column,
        // the user who last wrote the row.
        user.setSystemUserID(rs.getLong("updatedbysystemuser_id"));
        user.setUpdatedBySystemUserID(rs.getLong("updatedbysystemuser_id"));
        user.setTimestamp(rs.getTimestamp("timestamp"));
    }

    @Override
    public void store(PreparedStatement stmt, SysUserProfile obj, long sysUserID) throws Exception {
        // Checks before anything is bound or written.
        check(obj);
        // bind fills parameters 1 to 25 and returns 26, the index of the where clause's ID.
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        // The password is written only when one is given. A null password leaves the stored
        // password and its change time as they are, and a new one stamps passwordchangetimestamp
        // with the current time.
        if (obj.getPassword() != null) {
            // a new password given on the screen
            try (PreparedStatement pwStmt = Transaction.getConnection().prepareStatement(
                    "update SYSTEMUSER set password = ?, passwordchangetimestamp = ? where systemuser_id = ?")) {
                pwStmt.setString(1, obj.getPassword());
                pwStmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
                pwStmt.setLong(3, obj.getID());
                pwStmt.executeUpdate();
            }
        }
    }

    @Override
    public long create(PreparedStatement stmt, SysUserProfile obj, long sysUserID) throws Exception {
        check(obj);
        long id = getTableNextID(Transaction.getConnection(), "SYSTEMUSER");
        stmt.setLong(1, id);
        // With the ID at 1, bind fills parameters 2 to 26, which leaves 27 for the password and 28
        // for its change time.
        int index = bind(stmt, 2, obj, sysUserID);
        stmt.setString(index++, obj.getPassword());
        // A user created without a password gets no change time.
        stmt.setTimestamp(index, obj.getPassword() == null ? null : new Timestamp(System.currentTimeMillis()));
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
            // Lists every user, sorted by name, with no where clause.
            stmt = Transaction.getConnection().prepareStatement(SELECT + "order by u.name");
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

    @Override
    public SysUserProfile getSysUserProfileByUsername(String userName) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Matches without regard to case, e.g. "jdoe" finds "JDOE". Only the first row read is
            // returned, and no row gives null.
            stmt = Transaction.getConnection().prepareStatement(SELECT + "where upper(u.name) = upper(?)");
            stmt.setString(1, userName);
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            SysUserProfile user = new SysUserProfile();
            read(rs, user);
            return user;
        } catch (Exception ex) {
            // On an error the handler gets the user name as context, and null is returned if it
            // does not throw.
            ExceptionHandlerServer.handle(ex, "System user " + userName);
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }


    @Override
    public SysUserProfile getSystemUserByEmployee(long employeeNumber, boolean activeOnly) throws ServerArchipelException {
        // The second parameter lets one statement serve both cases. With 'N' the condition holds
        // for every row; with 'Y' only active users pass. -1 is the value given for no match,
        // which the check below turns into null.
        long id = SQLQueries.longValue("select su.systemuser_id from SYSTEMUSER su join EMPLOYEE e on e.employee_id = su.employee_id"
                + " where e.employeenumber = ? and (? = 'N' or su.active = 'Y') order by su.systemuser_id", -1L, employeeNumber,
                activeOnly ? "Y" : "N");
        if (id == -1)
            return null;
        SysUserProfile user = new SysUserProfile(id);
        // Loads the whole row through the generic LOAD statement, so the result is the same as a
        // load by ID.
        loadInfo(user);
        return user;
    }
}
