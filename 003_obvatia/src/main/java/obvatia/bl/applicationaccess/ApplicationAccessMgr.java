package obvatia.bl.applicationaccess;

import obvatia.bl.IServerMgr;
import obvatia.bl.GenericManager;
import obvatia.bl.PlantInfo;
import obvatia.bl.ServerMgr;
import obvatia.bl.VersionDto;
import obvatia.bl.applicationaccess.webX.SystemUserPreference;
import obvatia.bl.Module;
import obvatia.bl.customer.Language;
import obvatia.bl.database.DatabaseScript;
import obvatia.bl.garment.MUAWearerProfile;
import obvatia.bl.garment.SoundConfiguration;
import obvatia.bl.garment.mua.MUASettings;
import obvatia.bl.ldap.LDAPSettings;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.ModificationGroup;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.DatabaseSettings;
import obvatia.bl.session.DatabaseSettingsLoggingInfo;
import obvatia.bl.session.Session;
import obvatia.bl.session.SessionType;
import obvatia.bl.session.TaskScheduledProcess;
import obvatia.bl.session.UserSession;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDApplicationServer;
import obvatia.dal.applicationaccess.IPDContact;
import obvatia.dal.applicationaccess.IPDPlantProcess;
import obvatia.dal.applicationaccess.IPDSystemSetting;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.database.IPDDatabaseScript;
import obvatia.dal.garment.mua.IPDMUASettings;
import obvatia.dal.scan.IPDAutomaticFlag;
import obvatia.dto.DTOCode;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.InactiveSysUserException;
import obvatia.exceptions.InvalidSysUserException;
import obvatia.exceptions.InvalidVersionException;
import obvatia.exceptions.InvalidWorkstationException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.license.LicInfo;
import obvatia.util.ABSResourceBundle;
import obvatia.util.InternalImage;
import obvatia.util.SelectionCriteria;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager behind the application server's start, caches, settings, licence counts and logins.
 */
@Service
@Scope("prototype")
public class ApplicationAccessMgr extends GenericManager implements IApplicationAccessMgr {

    private static final Logger log = Logger.getLogger(ApplicationAccessMgr.class);

    /** A password needs at least this many of these kinds of characters per complexity level. */
    private static final String[] PASSWORD_CHARACTER_KINDS = {"[a-z]", "[A-Z]", "[0-9]", "[^a-zA-Z0-9]"};

    private static final String SYSUSER_COLUMNS =
            " u.systemuser_id, u.name, u.fullname, u.active, u.sysadmin, u.singletask, u.language_id, l.code ";

    private static final String SYSUSER_FROM = " from SYSTEMUSER u left join LANGUAGES l on l.language_id = u.language_id ";

    private static final String WORKSTATION_SELECT =
            "select w.workstation_id, w.code, w.description, w.businessunit_id, b.description, b.plant_id, p.code, p.name,"
            + " p.language_id, l.code, b.code from WORKSTATION w left join BUSINESSUNIT b on b.businessunit_id = w.businessunit_id"
            + " left join PLANT p on p.plant_id = b.plant_id left join LANGUAGES l on l.language_id = p.language_id ";

    private IPDSystemSetting pdSystemSetting;
    private IPDLanguage pdLanguage;
    private IPDAutomaticFlag pdAutomaticFlag;
    private IPDApplicationServer pdApplicationServer;
    private IPDPlantProcess pdPlantProcess;
    private IPDDatabaseScript pdDatabaseScript;
    private IPDMUASettings pdMUASettings;
    private IPDContact pdContact;

    private final ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");

    ////////////////////////////////////////////////////////////////////////////
    //// System settings
    ////////////////////////////////////////////////////////////////////////////

    /**
     * @return the system settings of every plant, by plant and setting name; a plant without
     *         settings has an empty table
     */
    public Hashtable<Plant, Hashtable<String, SystemSettingMin>> getSystemSettingsListFromDB() throws ServerArchipelException {
        Hashtable<Plant, Hashtable<String, SystemSettingMin>> result = new Hashtable<Plant, Hashtable<String, SystemSettingMin>>();
        for (Plant plant : getAllPlants()) {
            result.put(plant, new Hashtable<String, SystemSettingMin>());
        }
        for (SystemSetting ss : pdSystemSetting.getAllSystemSettings()) {
            Hashtable<String, SystemSettingMin> perPlant = result.get(ss.getPlant());
            if (perPlant == null) {
                perPlant = new Hashtable<String, SystemSettingMin>();
                result.put(ss.getPlant(), perPlant);
            }
            perPlant.put(ss.getName(), new SystemSettingMin(ExceptionHandlerServer.getErrorLog(), ss));
        }
        return result;
    }

    /**
     * Writes the system settings of each plant to a CSV file of its own, in the form that
     * SystemSettingDebugProcessing reads: fileName without ".csv", "_", the plant's code, ".csv".
     * @param fileName path and name of the files
     * @return the paths of the files written
     */
    public List<String> exportSystemSettings(String fileName) throws ServerArchipelException {
        String base = fileName.toLowerCase().endsWith(".csv") ? fileName.substring(0, fileName.length() - 4) : fileName;
        Map<String, List<SystemSetting>> perPlant = new LinkedHashMap<String, List<SystemSetting>>();
        for (SystemSetting ss : pdSystemSetting.getAllSystemSettings()) {
            perPlant.computeIfAbsent(ss.getPlant().getCode(), k -> new ArrayList<SystemSetting>()).add(ss);
        }
        List<String> files = new ArrayList<String>();
        try {
            for (Map.Entry<String, List<SystemSetting>> plant : perPlant.entrySet()) {
                File file = new File(base + "_" + plant.getKey() + ".csv");
                try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
                    out.println(SystemSettingDebugProcessing.HEADER);
                    for (SystemSetting ss : plant.getValue()) {
                        out.println(SystemSettingDebugProcessing.toCsvLine(ss));
                    }
                }
                files.add(file.getPath());
            }
        } catch (IOException ex) {
            ExceptionHandlerServer.handle(ex, "Export system settings to " + fileName);
        }
        return files;
    }

    /**
     * @param seqName the name of a database sequence
     * @return the sequence's next value
     */
    public long getSequenceNextVal(String seqName) throws ServerArchipelException {
        // a sequence name can't be a parameter of the statement: only a plain name is accepted
        if (seqName == null || !seqName.matches("[A-Za-z][A-Za-z0-9_$#]*")) {
            throw new ServerArchipelException("Invalid sequence name", String.valueOf(seqName));
        }
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select " + seqName + ".nextval from dual");
            rs = stmt.executeQuery();
            rs.next();
            return rs.getLong(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Next value of sequence " + seqName);
            return -1L;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //// Languages
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Reads the languages into the server's language cache again.
     */
    public void refreshLanguagesCache() throws ServerArchipelException {
        pdLanguage.refreshCache();
    }

    /**
     * @param languageCode a language's code; null for the server's language of the database
     *                     settings
     * @return the language from the server's language cache, or null when there is none with the code
     */
    public Language getLanguageFromHiddenTable(String languageCode) throws ServerArchipelException {
        String code = languageCode;
        if (code == null) {
            code = queryString("select serverlancode from DATABASESETTINGS", "Server language");
        }
        return pdLanguage.getLanguageByCode(code);
    }

    ////////////////////////////////////////////////////////////////////////////
    //// System users
    ////////////////////////////////////////////////////////////////////////////

    /**
     * @return the login name of every system user, by ID
     */
    public Hashtable<Long, String> getSysUsersInfoList() throws ServerArchipelException {
        Hashtable<Long, String> result = new Hashtable<Long, String>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select systemuser_id, name from SYSTEMUSER");
            rs = stmt.executeQuery();
            while (rs.next()) {
                result.put(rs.getLong(1), rs.getString(2));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read system users");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return result;
    }

    /**
     * @return the system user with the lowest ID, whose ID the server's own session uses
     * @throws ServerArchipelException NoDataFoundException when there is no system user
     */
    public SysUserProfile getFirstSysUserID() throws ServerArchipelException {
        SysUserProfile profile = querySysUser("where u.systemuser_id = (select min(systemuser_id) from SYSTEMUSER)", null);
        if (profile == null) {
            throw new NoDataFoundException("No system user defined", res.getString("msgNoDataFound"));
        }
        return profile;
    }

    /**
     * @param userName a login name
     * @return the user's full name, or null when there is no such user or it can't be read
     */
    public String getSysUserFullName(String userName) {
        try {
            SysUserProfile profile = getSysUserByName(userName);
            return profile == null ? null : profile.getFullName();
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Full name of system user " + userName);
            return null;
        }
    }

    /**
     * @param userName a login name (compared without regard to case)
     * @return the user, or null when there is none with this name
     */
    public SysUserProfile getSysUserByName(String userName) throws ServerArchipelException {
        return querySysUser("where upper(u.name) = upper(?)", userName);
    }

    /**
     * @param user a login name
     * @return the user
     * @throws ServerArchipelException InvalidSysUserException when there is no such user
     */
    public SysUserProfile checkSysUser(String user) throws ServerArchipelException {
        SysUserProfile profile = getSysUserByName(user);
        if (profile == null) {
            throw new InvalidSysUserException();
        }
        return profile;
    }

    /**
     * @param user a login name
     * @param pass the password, as the user typed it
     * @return the user whose name and password these are
     * @throws ServerArchipelException InvalidSysUserException when name and password don't match a
     *                                 user
     */
    public SysUserProfile checkUserPassCombination(String user, String pass) throws ServerArchipelException {
        SysUserProfile profile = getSysUserByName(user);
        if (profile == null || !isPasswordOf(profile.getID(), pass)) {
            throw new InvalidSysUserException();
        }
        return profile;
    }

    /**
     * Checks name and password like checkUserPassCombination; after maxRetries invalid logins in a
     * row the user must have solved a captcha before the password is checked again.
     * @param maxRetries invalid logins after which a captcha is needed; 0 or less for no limit
     * @param solvedCaptcha whether the user solved the captcha
     * @throws ServerArchipelException InvalidSysUserException when the login is refused
     */
    public SysUserProfile checkUserPassSecured(String user, String pass, int maxRetries, boolean solvedCaptcha) throws ServerArchipelException {
        SysUserProfile profile = checkSysUser(user);
        AppServer appServer = AppServer.getInstance();
        if (maxRetries > 0 && !solvedCaptcha && appServer.getInvalidLoginCounter(profile.getID()) >= maxRetries) {
            throw new InvalidSysUserException();
        }
        if (!isPasswordOf(profile.getID(), pass)) {
            invalidLogin(null, profile);
            throw new InvalidSysUserException();
        }
        appServer.clearInvalidLoginCounter(profile.getID());
        return profile;
    }

    /**
     * Records an invalid login of a user: in the user's record and in the server's counter.
     * @param plantForSystemSetting the plant of the workstation, when known
     * @param sysUserProfile the user
     */
    public void invalidLogin(Plant plantForSystemSetting, SysUserProfile sysUserProfile) throws ServerArchipelException {
        executeUpdate("update SYSTEMUSER set incorrectlogins = nvl(incorrectlogins, 0) + 1, lastincorrectlogin = ? where systemuser_id = ?",
                "Invalid login of system user " + sysUserProfile.getName(), now(), sysUserProfile.getID());
        AppServer.getInstance().incrementInvalidLoginCounter(sysUserProfile.getID());
        log.info("Invalid login of system user " + sysUserProfile.getName()
                + (plantForSystemSetting != null ? " in plant " + plantForSystemSetting.getCode() : ""));
    }

    /**
     * @param domainUserName the user's name in the domain (Windows login or single sign-on)
     * @return the system user linked to the domain user
     * @throws ServerArchipelException InvalidSysUserException when no system user is linked to it
     */
    public SysUserProfile getUserCredentialsForDomainLoginOrSSO(String domainUserName) throws ServerArchipelException {
        SysUserProfile profile = querySysUser("where upper(u.domainuser) = upper(?)", domainUserName);
        if (profile == null) {
            throw new InvalidSysUserException();
        }
        return profile;
    }

    /**
     * @param sysUserID a system user
     * @return the preferences that the web clients keep for the user, by name
     */
    public Map<String, SystemUserPreference> getSystemUserPreferences(long sysUserID) throws ServerArchipelException {
        Map<String, SystemUserPreference> result = new HashMap<String, SystemUserPreference>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select name, preferencevalue from SYSTEMUSERPREFERENCE where systemuser_id = ?");
            stmt.setLong(1, sysUserID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                result.put(rs.getString(1), new SystemUserPreference(rs.getString(1), rs.getString(2)));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read preferences of system user " + sysUserID);
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return result;
    }

    /**
     * A user may change his password when he exists, is active and doesn't log in through a
     * domain (a domain user's password is the domain's).
     * @param forMenu whether it is asked for the menu entry; the answer is the same
     */
    public boolean isUserAllowedToChangePassword(String userName, boolean forMenu) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select active, domainuser from SYSTEMUSER where upper(name) = upper(?)");
            stmt.setString(1, userName);
            rs = stmt.executeQuery();
            return rs.next() && "Y".equals(rs.getString(1)) && (rs.getString(2) == null || rs.getString(2).trim().isEmpty());
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Password change allowed for " + userName);
            return false;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    /**
     * Changes a user's password after checking the old one, the retyped one and the new one's
     * length and its difference from the login name.
     * @throws ServerArchipelException InvalidSysUserException when the old password is wrong;
     *                                 ServerArchipelException when the new one is refused
     */
    public void changeSystemUserPassword(String userName, String oldPassword, String newPassword, String retypePassword) throws ServerArchipelException {
        SysUserProfile profile = checkUserPassCombination(userName, oldPassword);
        if (!isUserAllowedToChangePassword(userName, false)) {
            throw new ServerArchipelException(res.getString("msgNotAllowedToChangePassword"), userName);
        }
        if (newPassword == null || !newPassword.equals(retypePassword)) {
            throw new ServerArchipelException(res.getString("msgPasswordsDoNotMatch"), userName);
        }
        String error = validatePassword(newPassword, profile.getName(), 0, 1);
        if (error != null) {
            throw new ServerArchipelException(error, userName);
        }
        Timestamp now = now();
        executeUpdate("update SYSTEMUSER set password = ?, passwordchangetimestamp = ?, changepasswordnextlogin = 'N',"
                + " incorrectlogins = 0, updatedbysystemuser_id = ?, timestamp = ? where systemuser_id = ?",
                "Change password of " + userName, newPassword, now, AppServer.getCurrentSysUserID(), now, profile.getID());
    }

    /**
     * @param userGroupPasswordComplexity how many kinds of characters (lower case, upper case,
     *                                    digits, others) the password needs
     * @param userGroupMinPasswordLength  the password's least length
     * @return why the password is refused, or null when it is accepted
     */
    public String validatePassword(String password, String loginName, int userGroupPasswordComplexity, int userGroupMinPasswordLength) throws ServerArchipelException {
        if (password == null || password.length() < userGroupMinPasswordLength) {
            return res.getString("msgPasswordTooShort") + " " + userGroupMinPasswordLength;
        }
        if (loginName != null && password.equalsIgnoreCase(loginName)) {
            return res.getString("msgPasswordEqualsLoginName");
        }
        int kinds = 0;
        for (String kind : PASSWORD_CHARACTER_KINDS) {
            if (password.matches(".*" + kind + ".*")) {
                kinds++;
            }
        }
        if (kinds < userGroupPasswordComplexity) {
            return res.getString("msgPasswordTooSimple") + " " + userGroupPasswordComplexity;
        }
        return null;
    }

    /**
     * Checks a user's name and password, e.g. for a supervisor who confirms an action.
     * @param touchScreen whether it is asked from a touch screen; the check is the same
     * @param weightOvveride whether the user must also be allowed to override weights
     * @return the user's ID, or -1 when name and password don't match a user allowed to do it
     */
    public long verifyIfUserExists(String username, String password, boolean touchScreen, boolean weightOvveride) throws ServerArchipelException {
        SysUserProfile profile = getSysUserByName(username);
        if (profile == null || !profile.isActive() || !isPasswordOf(profile.getID(), password)) {
            return -1L;
        }
        if (weightOvveride && queryLong("select nvl(weightoverride, 0) from SYSTEMUSER where systemuser_id = ?",
                "Weight override of " + username, profile.getID()) != 1L) {
            return -1L;
        }
        return profile.getID();
    }

    /**
     * Marks the user as logged out.
     */
    public void updateSystemUserOnLogOut(long sysUserID) throws ServerArchipelException {
        executeUpdate("update SYSTEMUSER set loggedin = 'N' where systemuser_id = ?", "Logout of system user " + sysUserID, sysUserID);
    }

    /**
     * Stores the workstation of a session as its user's last login workstation.
     */
    public void updateLastLoginWorkstation(Session session) throws ServerArchipelException {
        executeUpdate("update SYSTEMUSER set lastloginworkstation_id = ? where systemuser_id = ?",
                "Workstation of session " + session.getObjectID(),
                session.getWorkstation() == null ? null : session.getWorkstation().getID(), session.getSysUserProfile().getID());
    }

    ////////////////////////////////////////////////////////////////////////////
    //// Login
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Logs a user in from a client: checks the client's version, the user, the workstation, the
     * password, the user's rights and the connections that the licence allows, then opens the
     * session (single-task or full-task, as the user is).
     * @param onlySysAdmin only a system administrator may log in
     * @param stationNumber the workstation's code, or the computer's name (see
     *                      searchSettingsByComputerName)
     * @param isAutoLogin whether the client logs in by itself; the checks are the same
     * @param checkChangePassword refuse the login of a user who must change his password first
     * @param touchScreen whether it is a touch screen; the checks are the same
     * @param loginPlantId the plant to work in, when it is not the workstation's; -1 for the
     *                     workstation's
     * @param isReconnect whether the client logs in again after losing its session; the checks are
     *                    the same
     * @return the new session
     */
    public UserSession login(String userName, String password, boolean onlySysAdmin, String stationNumber, String ipAddress,
            int portClient, String clientVersion, boolean isConversion, boolean searchSettingsByComputerName, boolean isAutoLogin,
            boolean checkChangePassword, boolean touchScreen, long loginPlantId, boolean isReconnect) throws ServerArchipelException {
        AppServer appServer = AppServer.getInstance();
        if (clientVersion != null && appServer.getServerVer() != null
                && !appServer.getServerVer().isVersionCompatibleTo(new VersionDto(clientVersion, null))) {
            throw new InvalidVersionException(res.getString("msgInvalidClientVersion") + " " + clientVersion + ", "
                    + res.getString("msgServer_version") + " " + appServer.getServerVersion());
        }
        SysUserProfile profile = checkSysUser(userName);
        Workstation ws = getWsInfoForLogin(stationNumber, searchSettingsByComputerName);
        if (ws == null) {
            throw new InvalidWorkstationException();
        }
        checkWorkstation(ws);
        if (!isPasswordOf(profile.getID(), password)) {
            invalidLogin(ws.getBusinessUnit().getPlant(), profile);
            throw new InvalidSysUserException();
        }
        if (!profile.isActive()) {
            throw new InactiveSysUserException();
        }
        if (onlySysAdmin && !profile.isSysadmin()) {
            throw new InvalidSysUserException();
        }
        if (checkChangePassword && "Y".equals(queryString("select changepasswordnextlogin from SYSTEMUSER where systemuser_id = ?",
                "Password change of " + userName, profile.getID()))) {
            throw new ServerArchipelException(res.getString("msgPasswordMustBeChanged"), userName);
        }
        checkConnectionsOfLicence(appServer, profile.isSingleTaskSysUser());

        BusinessUnit businessUnit = ws.getBusinessUnit();
        if (loginPlantId > 0 && businessUnit.getPlant().getID() != loginPlantId) {
            businessUnit = getFirstBusinessUnitOfPlant(loginPlantId);
        }

        Timestamp now = now();
        executeUpdate("update SYSTEMUSER set loggedin = 'Y', lastlogintimestamp = ?, lastloginworkstation_id = ?, incorrectlogins = 0"
                + " where systemuser_id = ?", "Login of " + userName, now, ws.getID(), profile.getID());

        long sessionID = appServer.generateSessionID();
        Session session = appServer.createSessionForLogin(sessionID, profile, isConversion, ws, ipAddress, portClient);
        session.setBusinessUnit(businessUnit);
        session.setCurrentLanguage(profile.getLanguage() != null ? profile.getLanguage() : appServer.getServerLanguage());
        session.setType(profile.isSingleTaskSysUser() ? SessionType.SINGLE_TASK : SessionType.FULL_TASK);
        appServer.getAllSessions().add(session);
        appServer.clearInvalidLoginCounter(profile.getID());
        appServer.getServerManager().addUser(profile.getName(), sessionID, session.getSessionUUID(),
                profile.isSingleTaskSysUser(), ws.getCode());
        if (ServerMgr.isLicenseCummulative()) {
            storeUsers(appServer.getConnectionsSingleCount(), appServer.getConnectionsFullCount());
        }
        log.info("Session login " + session);
        return new UserSession(session);
    }

    /**
     * Logs a user of a web or REST service in, with a transparent session; an open transparent
     * session of the same user, workstation and address is used again.
     */
    public UserSession loginTransparentUser(String userName, String passwordDecrypted, String stationNo, String ipAddress) throws ServerArchipelException {
        SysUserProfile profile = checkUserPassCombination(userName, passwordDecrypted);
        if (!profile.isActive()) {
            throw new InactiveSysUserException();
        }
        Workstation ws = getWorkstationForLogin(stationNo);
        AppServer appServer = AppServer.getInstance();
        Session session = appServer.getExistingTransparentSession(profile.getID(), ws.getID(), ipAddress);
        if (session == null) {
            session = appServer.addSessionAndUserForRestApi(profile, ws, ws.getBusinessUnit(), ipAddress);
        }
        return new UserSession(session);
    }

    /**
     * Logs a user of a mobile web client in, with a mobile user session.
     * @param stationNo the code of the device's workstation
     */
    public UserSession loginWebMobileUser(String stationNo, String mobileUser, String password) throws ServerArchipelException {
        SysUserProfile profile = checkUserPassCombination(mobileUser, password);
        if (!profile.isActive()) {
            throw new InactiveSysUserException();
        }
        Workstation ws = getWorkstationForLogin(stationNo);
        return new UserSession(AppServer.getInstance().addSessionAndUserForWebMobile(profile.getName(), profile, ws));
    }

    /**
     * Logs the user of a mobile device in, like loginWebMobileUser, on the device's workstation.
     */
    public UserSession loginMobileUser(DTOMobileDeviceInfo mobileDeviceInfo) throws ServerArchipelException {
        return loginWebMobileUser(mobileDeviceInfo.getDeviceId(), mobileDeviceInfo.getSystemUser(), mobileDeviceInfo.getPassword());
    }

    /**
     * @return a message for every user at login (database settings), or null when there is none
     */
    public String getMessageAtLogin() throws ServerArchipelException {
        return queryString("select messageatlogin from DATABASESETTINGS", "Message at login");
    }

    /**
     * @return every business unit, with its plant, for the choice at login
     */
    public ArrayList<DTOBusinessUnit> getAllBusinessUnitsForLogin() throws ServerArchipelException {
        ArrayList<DTOBusinessUnit> result = new ArrayList<DTOBusinessUnit>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select businessunit_id, description, plant_id from BUSINESSUNIT order by businessunit_id");
            rs = stmt.executeQuery();
            while (rs.next()) {
                result.add(new DTOBusinessUnit(rs.getLong(1), rs.getString(2), rs.getLong(3)));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read business units");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return result;
    }

    /**
     * @return every workstation (ID, code, description), for the choice at login
     */
    public ArrayList<DTOCode> getAllWorkstationsForLogin() throws ServerArchipelException {
        ArrayList<DTOCode> result = new ArrayList<DTOCode>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select workstation_id, code, description from WORKSTATION order by code");
            rs = stmt.executeQuery();
            while (rs.next()) {
                result.add(new DTOCode(rs.getLong(1), rs.getString(2), rs.getString(3)));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read workstations");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return result;
    }

    ////////////////////////////////////////////////////////////////////////////
    //// Workstations
    ////////////////////////////////////////////////////////////////////////////

    /**
     * @param stationNumber a workstation's code
     * @return the workstation, with its business unit and plant
     * @throws ServerArchipelException ExhaustedResultSetException when there is no such workstation
     */
    public Workstation getWorkstation(String stationNumber) throws ServerArchipelException {
        Workstation ws = queryWorkstation("where w.code = ?", stationNumber);
        if (ws == null) {
            throw new ExhaustedResultSetException();
        }
        return ws;
    }

    /**
     * @param stationNumber a workstation's code
     * @return the workstation, or null when there is none with this code
     */
    public Workstation getWorkstationByNumber(String stationNumber) throws ServerArchipelException {
        return queryWorkstation("where w.code = ?", stationNumber);
    }

    /**
     * @param description a workstation's description
     * @return the first workstation with this description, or null
     */
    public Workstation getExistingWorkstation(String description) throws ServerArchipelException {
        return queryWorkstation("where w.description = ?", description);
    }

    /**
     * @param code the workstation's code, or the computer's name
     * @param searchSettingsByComputerName whether code is the computer's name, kept as the
     *                                     workstation's description
     * @return the workstation, or null when there is none
     */
    public Workstation getWsInfoForLogin(String code, boolean searchSettingsByComputerName) throws ServerArchipelException {
        return queryWorkstation(searchSettingsByComputerName ? "where w.description = ?" : "where w.code = ?", code);
    }

    /**
     * A user can log in only from a workstation that works in a business unit.
     * @throws ServerArchipelException InvalidWorkstationException when the workstation is missing
     *                                 or has no business unit
     */
    public void checkWorkstation(Workstation ws) throws ServerArchipelException {
        if (ws == null || ws.getBusinessUnit() == null || ws.getBusinessUnit().getID() <= 0) {
            throw new InvalidWorkstationException();
        }
    }

    /**
     * Adds a workstation from the login.
     * @return the new workstation's ID
     * @throws ServerArchipelException UniqueConstrainedException when a workstation has the code
     */
    public long addWorkstationForLogin(Workstation ws) throws ServerArchipelException {
        if (queryLong("select count(*) from WORKSTATION where code = ?", "Workstation " + ws.getCode(), ws.getCode()) > 0) {
            throw new UniqueConstrainedException("Workstation " + ws.getCode());
        }
        long id = getSequenceNextVal("WORKSTATION_SEQ");
        Timestamp now = now();
        executeUpdate("insert into WORKSTATION (workstation_id, code, description, businessunit_id, systemuser_id, timestamp)"
                + " values (?, ?, ?, ?, ?, ?)", "Add workstation " + ws.getCode(), id, ws.getCode(), ws.getDescription(),
                ws.getBusinessUnit() == null ? null : ws.getBusinessUnit().getID(), AppServer.getCurrentSysUserID(), now);
        ws.setID(id);
        ws.setTimestamp(now);
        return id;
    }

    /**
     * Stores a workstation's code, description and business unit from the login.
     */
    public void updateWorkstationForLogin(Workstation ws) throws ServerArchipelException {
        Timestamp now = now();
        if (executeUpdate("update WORKSTATION set code = ?, description = ?, businessunit_id = ?, systemuser_id = ?, timestamp = ?"
                + " where workstation_id = ?", "Update workstation " + ws.getCode(), ws.getCode(), ws.getDescription(),
                ws.getBusinessUnit() == null ? null : ws.getBusinessUnit().getID(), AppServer.getCurrentSysUserID(), now,
                ws.getID()) == 0) {
            throw new NoDataFoundException("Workstation " + ws.getCode() + " " + res.getString("msgNotFound"), res.getString("msgNoDataFound"));
        }
        ws.setTimestamp(now);
    }

    /**
     * @return a workstation code that no workstation has: "WS" and a number
     */
    public String getCandidateWorkstationIdentifier() {
        try {
            long number = queryLong("select count(*) from WORKSTATION", "Workstations") + 1;
            while (queryLong("select count(*) from WORKSTATION where code = ?", "Workstation", "WS" + number) > 0) {
                number++;
            }
            return "WS" + number;
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Candidate workstation identifier");
            return null;
        }
    }

    /**
     * Frees the batch jobs that a workstation holds.
     */
    public void unblockOtherUsedObjects(long workstationID) throws ServerArchipelException {
        executeUpdate("update BATCHJOB set useatworkstation = null"
                + " where useatworkstation = (select code from WORKSTATION where workstation_id = ?)",
                "Unblock objects of workstation " + workstationID, workstationID);
    }

    ////////////////////////////////////////////////////////////////////////////
    //// Plants
    ////////////////////////////////////////////////////////////////////////////

    /**
     * @return the plant (ID and code)
     * @throws ServerArchipelException NoDataFoundException when there is no such plant
     */
    public Plant getPlantInfoForLogin(long plantID) throws ServerArchipelException {
        for (Plant plant : getAllPlants()) {
            if (plant.getID() == plantID) {
                return plant;
            }
        }
        throw new NoDataFoundException("Plant " + plantID + " " + res.getString("msgNotFound"), res.getString("msgNoDataFound"));
    }

    /**
     * @return the plant's image; an empty image when it has none
     */
    public InternalImage getImage(long plantID) throws ServerArchipelException {
        return queryImage("select image from PLANT where plant_id = ?", plantID);
    }

    /**
     * @param id     the image's ID
     * @param poClass the class of the image (PlantImage, ProductImage, CustomerImage), whose table
     *                holds it
     * @return the My Uniform Assistant image; an empty image when there is none
     */
    public InternalImage getMyUniformAssistantImage(long id, Class poClass) throws ServerArchipelException {
        String table = poClass.getSimpleName().toUpperCase();
        if (!table.matches("[A-Z][A-Z0-9_]*")) {
            throw new ServerArchipelException("Invalid image class", poClass.getName());
        }
        return queryImage("select image from " + table + " where " + table + "_id = ?", id);
    }

    /**
     * Gives every plant without a time zone the one given.
     */
    public void fillTimezoneInPlantTable(String timezone) throws ServerArchipelException {
        executeUpdate("update PLANT set timezone = ? where timezone is null", "Fill time zone of plants", timezone);
    }

    /**
     * Stores for every plant the hours by which its time zone is ahead of the server's now (0 for
     * a plant without a time zone).
     */
    public void setPlantsTimezoneHrsDiff() throws ServerArchipelException {
        Map<Long, String> timezones = new LinkedHashMap<Long, String>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select plant_id, timezone from PLANT");
            rs = stmt.executeQuery();
            while (rs.next()) {
                timezones.put(rs.getLong(1), rs.getString(2));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read time zones of plants");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        long now = System.currentTimeMillis();
        int serverOffset = TimeZone.getDefault().getOffset(now);
        for (Map.Entry<Long, String> plant : timezones.entrySet()) {
            double hours = 0d;
            if (plant.getValue() != null && !plant.getValue().trim().isEmpty()) {
                hours = (TimeZone.getTimeZone(plant.getValue().trim()).getOffset(now) - serverOffset) / 3600000d;
            }
            executeUpdate("update PLANT set timezonehrsdiff = ? where plant_id = ?", "Time zone of plant " + plant.getKey(),
                    hours, plant.getKey());
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //// Statuses, stays, automatic flags, modification groups
    ////////////////////////////////////////////////////////////////////////////

    /**
     * @return the status IDs by status type and status code
     */
    public Hashtable<String, Hashtable<String, Long>> buildStatusesList() throws ServerArchipelException {
        Hashtable<String, Hashtable<String, Long>> result = new Hashtable<String, Hashtable<String, Long>>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select status_id, statustype, code from STATUS");
            rs = stmt.executeQuery();
            while (rs.next()) {
                result.computeIfAbsent(rs.getString(2), k -> new Hashtable<String, Long>()).put(rs.getString(3), rs.getLong(1));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read statuses");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return result;
    }

    /**
     * @return the stay IDs by stay type and stay number
     */
    public Hashtable<Integer, Hashtable<Integer, Long>> buildStaysList() throws ServerArchipelException {
        Hashtable<Integer, Hashtable<Integer, Long>> result = new Hashtable<Integer, Hashtable<Integer, Long>>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select stay_id, staytype, staynr from STAY");
            rs = stmt.executeQuery();
            while (rs.next()) {
                result.computeIfAbsent(rs.getInt(2), k -> new Hashtable<Integer, Long>()).put(rs.getInt(3), rs.getLong(1));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read stays");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return result;
    }

    /**
     * @return the general automatic flags, whose IDs are their types
     */
    public ArrayList<AutomaticFlag> getAutomaticFlagsList() throws ServerArchipelException {
        return pdAutomaticFlag.getAllAutomaticFlags();
    }

    /**
     * @return the modification groups by ID
     */
    public HashMap<Long, ModificationGroup> buildModificationsGroupList() throws ServerArchipelException {
        HashMap<Long, ModificationGroup> result = new HashMap<Long, ModificationGroup>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select modificationgroup_id from MODIFICATIONGROUP");
            rs = stmt.executeQuery();
            while (rs.next()) {
                result.put(rs.getLong(1), new ModificationGroup(rs.getLong(1)));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read modification groups");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return result;
    }

    ////////////////////////////////////////////////////////////////////////////
    //// Database settings and versions
    ////////////////////////////////////////////////////////////////////////////

    /**
     * @return the settings of the database
     * @throws ServerArchipelException NoDataFoundException when DATABASESETTINGS has no row
     */
    public DatabaseSettings loadDatabaseSettings() throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select databasesettings_id, code, serverlancode, menulancode,"
                    + " referenceyear, referenceweek, abshomepage, overalluniquegarmentid, locale, timezone, environmentname,"
                    + " tablespacename, datatblspacename, environmentstage, scanslogging from DATABASESETTINGS");
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new NoDataFoundException("No database settings", res.getString("msgNoDataFound"));
            }
            DatabaseSettings ds = new DatabaseSettings();
            ds.setID(rs.getLong(1));
            ds.setDatabaseSettingsCode(rs.getString(2));
            ds.setDatabaseSettingsServerLanCode(rs.getString(3));
            ds.setDatabaseSettingsMenuLanCode(rs.getString(4));
            ds.setDatabaseSettingsReferenceYear(rs.getInt(5));
            ds.setDatabaseSettingsReferenceWeek(rs.getInt(6));
            ds.setDatabaseSettingsABSHomePage(rs.getString(7));
            ds.setDatabaseSettingsOverAllUniqueGarmentID("Y".equals(rs.getString(8)));
            ds.setDatabaseSettingsLocale(rs.getString(9));
            ds.setDatabaseSettingsTimeZone(rs.getString(10));
            ds.setDatabaseSettingsEnvironmentName(rs.getString(11));
            ds.setDatabaseSettingsTablespaceName(rs.getString(12));
            ds.setDatabaseSettingsDataTblspaceName(rs.getString(13));
            ds.setDatabaseSettingsEnvironmentStage(rs.getString(14));
            ds.setScansLoggingEnabled("Y".equals(rs.getString(15)));
            return ds;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read database settings");
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    /**
     * Stores the name of the environment in the database settings.
     */
    public void updateDatabaseSettings(String environment) throws ServerArchipelException {
        executeUpdate("update DATABASESETTINGS set environmentname = ?, systemuser_id = ?, timestamp = ?",
                "Update database settings", environment, AppServer.getCurrentSysUserID(), now());
    }

    /**
     * Checks the locale of the database settings against the server's: an empty one gets the
     * server's; one of another country is reported in the server log.
     */
    public void checkDatabaseSettingsNlsTerritory() throws ServerArchipelException {
        String locale = queryString("select locale from DATABASESETTINGS", "Locale of database settings");
        Locale serverLocale = Locale.getDefault();
        if (locale == null || locale.trim().isEmpty()) {
            executeUpdate("update DATABASESETTINGS set locale = ?", "Locale of database settings", serverLocale.toString());
            ExceptionHandlerServer.addToLog("Locale of the database settings set to " + serverLocale);
        } else {
            String[] parts = locale.trim().split("[_-]");
            String country = parts.length > 1 ? parts[1] : "";
            if (!country.equalsIgnoreCase(serverLocale.getCountry())) {
                ExceptionHandlerServer.addToLog("The territory of the database settings (" + locale
                        + ") differs from the server's (" + serverLocale + ")");
            }
        }
    }

    /**
     * @return the logging settings of the database
     */
    public DatabaseSettingsLoggingInfo retrieveDatabaseLoggingSettings() throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select loginfo, logmessaging from DATABASESETTINGS");
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new NoDataFoundException("No database settings", res.getString("msgNoDataFound"));
            }
            DatabaseSettingsLoggingInfo dsli = new DatabaseSettingsLoggingInfo();
            dsli.setLogInfo("Y".equals(rs.getString(1)));
            dsli.setLogMessaging("Y".equals(rs.getString(2)));
            return dsli;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read database logging settings");
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    /**
     * Stores the logging settings of the database.
     */
    public void updateDatabaseLoggingSettings(DatabaseSettingsLoggingInfo dsli) throws ServerArchipelException {
        executeUpdate("update DATABASESETTINGS set loginfo = ?, logmessaging = ?, systemuser_id = ?, timestamp = ?",
                "Update database logging settings", yesNo(dsli.isLogInfo()), yesNo(dsli.isLogMessaging()),
                AppServer.getCurrentSysUserID(), now());
    }

    /**
     * @return the version of the product that the database is at (database settings)
     * @throws ServerArchipelException NoDataFoundException when DATABASESETTINGS has no row
     */
    public VersionDto fillDatabaseVersion() throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select version, versionhash from DATABASESETTINGS");
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new NoDataFoundException("No database settings", res.getString("msgNoDataFound"));
            }
            return new VersionDto(rs.getString(1), rs.getString(2));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read database version");
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    /**
     * @return the version of the database product (from the JDBC driver's metadata)
     */
    public VersionDto fillOracleVersion() throws ServerArchipelException {
        try {
            return new VersionDto(Transaction.getConnection().getMetaData().getDatabaseProductVersion(), null);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read database product version");
            return null;
        }
    }

    /**
     * Asks the database for a row; fails when the database can't be reached.
     */
    public void testDatabaseConnection() throws ServerArchipelException {
        queryLong("select 1 from dual", "Test database connection");
    }

    /**
     * @param sqlCountStatement a statement whose first column of the first row is a count
     * @return the count
     */
    public long getResultSqlCount(String sqlCountStatement) throws ServerArchipelException {
        return queryLong(sqlCountStatement, "Count");
    }

    ////////////////////////////////////////////////////////////////////////////
    //// Server tasks
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Stores the rows of values of a report run, kept for the session's user until the daily clean
     * up (cleanUpReportParam).
     * @return the id of the report run, for the report's parameter PARAM_REPORT_RUN_ID
     */
    public long createReportParams(ArrayList<ReportParam> parameters) throws ServerArchipelException {
        long reportRunID = queryLong("select REPORTPARAM_SEQ.nextval from dual", "Report run");
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("insert into REPORTPARAM (reportparam_id, reportrun_id,"
                    + " idvalue, number1value, stringvalue, id2value, number2value, amount1value, number3value, amount2value,"
                    + " stringvalue2, systemuser_id, timestamp) values (REPORTPARAM_SEQ.nextval, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            for (ReportParam rp : parameters) {
                int index = 1;
                stmt.setLong(index++, reportRunID);
                stmt.setLong(index++, rp.getIdValue());
                stmt.setInt(index++, rp.getNumber1Value());
                stmt.setString(index++, rp.getStringValue());
                stmt.setLong(index++, rp.getId2Value());
                stmt.setInt(index++, rp.getNumber2Value());
                stmt.setDouble(index++, rp.getAmount1Value());
                stmt.setInt(index++, rp.getNumber3Value());
                stmt.setDouble(index++, rp.getAmount2Value());
                stmt.setString(index++, rp.getStringValue2());
                stmt.setLong(index++, AppServer.getCurrentSession().getSysUserProfile().getID());
                stmt.setTimestamp(index++, now());
                stmt.executeUpdate();
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Report parameters of run " + reportRunID);
        } finally {
            DbUtils.close(stmt);
        }
        return reportRunID;
    }

    /**
     * Deletes the report parameters kept for single users before today.
     */
    public void cleanUpReportParam() throws ServerArchipelException {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        int deleted = executeUpdate("delete from REPORTPARAM where systemuser_id is not null and timestamp < ?",
                "Clean up report parameters", new Timestamp(today.getTimeInMillis()));
        log.info(deleted + " report parameters cleaned up");
    }

    /**
     * Writes the fixed information that the predefined reports print in their heading: for every
     * plant its code with the company's code and the environment's name (database settings).
     */
    public void storeFixedInfoPredefinedReport() throws ServerArchipelException {
        executeUpdate("delete from PREDEFINEDREPORTFIXEDINFO", "Fixed info of predefined reports");
        executeUpdate("insert into PREDEFINEDREPORTFIXEDINFO (plant_id, plantcode, companycode, environmentname, timestamp)"
                + " select p.plant_id, p.code, d.code, d.environmentname, ? from PLANT p cross join DATABASESETTINGS d",
                "Fixed info of predefined reports", now());
    }

    /**
     * Price test of the server console. Logs only: the prices are checked where they are made.
     */
    public void testAllPrices() throws ServerArchipelException {
        log.info("Test of all prices asked by the server console: no price check is defined on the server");
    }

    /**
     * @param systemUserID a system user
     * @return how many contacts the user created that are new, need follow-up and are in progress
     */
    public ArrayList<Integer> getCounterPendingContacts(long systemUserID) throws ServerArchipelException {
        ArrayList<Integer> result = new ArrayList<Integer>();
        for (int status = 1; status <= 3; status++) {
            result.add((int) queryLong("select count(*) from CONTACT where createdbysystemuser_id = ? and status = ?",
                    "Pending contacts of " + systemUserID, systemUserID, status));
        }
        return result;
    }

    /**
     * @param custId a customer
     * @return the customer's My Uniform Assistant settings, value by name
     */
    public HashMap<String, String> getSettingsForCustomer(long custId) throws ServerArchipelException {
        HashMap<String, String> result = new HashMap<String, String>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select name, settingvalue from MUASETTINGS where customer_id = ?");
            stmt.setLong(1, custId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                result.put(rs.getString(1), rs.getString(2));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read settings of customer " + custId);
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return result;
    }

    /**
     * @return when the wearer was last active in the My Uniform Assistant, in milliseconds since
     *         1970; 0 when the wearer never was
     */
    public long getLastWebActiveTimestamp(long wearerID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = prepare("select lastwebactivetimestamp from MUAWEARERPROFILE where muawearerprofile_id = ?", wearerID);
            rs = stmt.executeQuery();
            Timestamp lastActive = rs.next() ? rs.getTimestamp(1) : null;
            return lastActive == null ? 0L : lastActive.getTime();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Last web activity of wearer " + wearerID);
            return 0L;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    /**
     * @return the wearer profile
     * @throws ServerArchipelException NoDataFoundException when there is no such profile
     */
    public MUAWearerProfile getMUAWearerProfile(long wearerProfileId) throws ServerArchipelException {
        if (queryLong("select count(*) from MUAWEARERPROFILE where muawearerprofile_id = ?", "Wearer profile", wearerProfileId) == 0) {
            throw new NoDataFoundException("Wearer profile " + wearerProfileId + " " + res.getString("msgNotFound"), res.getString("msgNoDataFound"));
        }
        return new MUAWearerProfile(wearerProfileId);
    }

    /**
     * @return the sound configuration
     * @throws ServerArchipelException NoDataFoundException when there is no such configuration
     */
    public SoundConfiguration getSoundConfiguration(long id) throws ServerArchipelException {
        if (queryLong("select count(*) from SOUNDCONFIGURATION where soundconfiguration_id = ?", "Sound configuration", id) == 0) {
            throw new NoDataFoundException("Sound configuration " + id + " " + res.getString("msgNotFound"), res.getString("msgNoDataFound"));
        }
        return new SoundConfiguration(id);
    }

    /**
     * @return the LDAP directories' settings
     */
    public ArrayList<LDAPSettings> getLDAPSettings(SelectionCriteria sc) throws ServerArchipelException {
        return genericGetAll(sc, LDAPSettings.class);
    }

    ////////////////////////////////////////////////////////////////////////////
    //// Licence counts
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Records the numbers of single-task and full-task connections that the licences held by the
     * server allow, in this server's row of LICENSEUSERS. It only records them: the licence checks
     * ask ServerMgr.
     */
    public void storeLicenses(long singleTaskLicenses, long fullTaskLicenses) throws ServerArchipelException {
        ensureLicenseUsersRow();
        executeUpdate("update LICENSEUSERS set singletasklicenses = ?, fulltasklicenses = ?, timestamp = ? where servername = ? and serverport = ?",
                "Store licences", singleTaskLicenses, fullTaskLicenses, now(), AppServer.getInstance().getHostName(),
                AppServer.getInstance().getPortNumber());
    }

    /**
     * Records the numbers of single-task and full-task users connected to this server now, and the
     * highest numbers since the last peak users row.
     */
    public void storeUsers(long singleUsers, long fullUsers) throws ServerArchipelException {
        ensureLicenseUsersRow();
        executeUpdate("update LICENSEUSERS set singleusers = ?, fullusers = ?, peaksingleusers = greatest(nvl(peaksingleusers, 0), ?),"
                + " peakfullusers = greatest(nvl(peakfullusers, 0), ?), timestamp = ? where servername = ? and serverport = ?",
                "Store users", singleUsers, fullUsers, singleUsers, fullUsers, now(), AppServer.getInstance().getHostName(),
                AppServer.getInstance().getPortNumber());
    }

    /**
     * Adds a row of today's peak numbers of users over all application servers to PEAKUSERSTOTALS
     * and starts the peaks again from the users connected now.
     */
    public void addPeakUsersTotalsRow() throws ServerArchipelException {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        executeUpdate("insert into PEAKUSERSTOTALS (peakuserstotals_id, peakdate, peaksingleusers, peakfullusers, systemuser_id, timestamp)"
                + " select PEAKUSERSTOTALS_SEQ.nextval, ?, nvl(sum(peaksingleusers), 0), nvl(sum(peakfullusers), 0), ?, ? from LICENSEUSERS",
                "Add peak users totals", new java.sql.Date(today.getTimeInMillis()), AppServer.getCurrentSysUserID(), now());
        executeUpdate("update LICENSEUSERS set peaksingleusers = singleusers, peakfullusers = fullusers", "Reset peak users");
    }

    /**
     * Records what a licence held by the server holds: the licence (customer, language, numbers of
     * connections, cumulative or not), its plants (ID and code) and each plant's modules. It only
     * records them: the licence checks ask ServerMgr.
     */
    public void storeAllFromLicFile(LicInfo licInfo) throws ServerArchipelException {
        Timestamp now = now();
        long sysUserID = AppServer.getCurrentSysUserID();
        if (executeUpdate("update LICENSE set languagecode = ?, maxconnectionsfull = ?, maxactiveconnections = ?, cumulative = ?,"
                + " systemuser_id = ?, timestamp = ? where customercode = ?", "Store licence", licInfo.getLanguageCode(),
                licInfo.getMaxConnectionsFull(), licInfo.getMaxActiveConnections(), yesNo(licInfo.isCumulative()), sysUserID, now,
                licInfo.getCustomerCode()) == 0) {
            executeUpdate("insert into LICENSE (license_id, customercode, languagecode, maxconnectionsfull, maxactiveconnections,"
                    + " cumulative, systemuser_id, timestamp) values (LICENSE_SEQ.nextval, ?, ?, ?, ?, ?, ?, ?)", "Store licence",
                    licInfo.getCustomerCode(), licInfo.getLanguageCode(), licInfo.getMaxConnectionsFull(),
                    licInfo.getMaxActiveConnections(), yesNo(licInfo.isCumulative()), sysUserID, now);
        }
        long licenseID = queryLong("select license_id from LICENSE where customercode = ?", "Store licence", licInfo.getCustomerCode());
        executeUpdate("delete from LICENSEMODULE where license_id = ?", "Store licence modules", licenseID);
        for (PlantInfo plant : licInfo.getPlants()) {
            if (executeUpdate("update PLANT set code = ? where plant_id = ?", "Store licence plant", plant.getCode(), plant.getID()) == 0) {
                executeUpdate("insert into PLANT (plant_id, code, systemuser_id, timestamp) values (?, ?, ?, ?)",
                        "Store licence plant", plant.getID(), plant.getCode(), sysUserID, now);
            }
            for (Map.Entry<String, java.sql.Date> module : plant.getModules().entrySet()) {
                executeUpdate("insert into LICENSEMODULE (licensemodule_id, license_id, plant_id, modulecode, validuntil, modulevalue)"
                        + " values (LICENSEMODULE_SEQ.nextval, ?, ?, ?, ?, ?)", "Store licence modules", licenseID, plant.getID(),
                        module.getKey(), module.getValue(), plant.getModuleValues().get(module.getKey()));
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //// Application servers and plant processes
    ////////////////////////////////////////////////////////////////////////////

    public ApplicationServer registerApplicationServer(ApplicationServer as, String hardwareKey) throws ServerArchipelException {
        return pdApplicationServer.registerApplicationServer(as, hardwareKey);
    }

    public ApplicationServer registerApplicationServerNew(ApplicationServer as, String hardwareKey) throws ServerArchipelException {
        return pdApplicationServer.registerApplicationServerNew(as, hardwareKey);
    }

    public ApplicationServer getExistApplicationServer() throws ServerArchipelException {
        return pdApplicationServer.getExistApplicationServer();
    }

    public Timestamp getServerShutDownTime(long applicationServerID) throws ServerArchipelException {
        return pdApplicationServer.getServerShutDownTime(applicationServerID);
    }

    public void updateServerTimestamp2(long applicationServerID) throws ServerArchipelException {
        pdApplicationServer.updateServerTimestamp2(applicationServerID);
    }

    public ApplicationServer refreshAppicationServerInfo(long applicationServerID) throws ServerArchipelException {
        return pdApplicationServer.refreshAppicationServerInfo(applicationServerID);
    }

    public boolean tryToBecomeMaster(long clusterId) throws ServerArchipelException {
        return pdApplicationServer.tryToBecomeMaster(clusterId);
    }

    public HashMap<Long, ReportServerCluster> buildListOfReportServers() throws ServerArchipelException {
        return pdApplicationServer.buildListOfReportServers();
    }

    public boolean isAnyProcessInProgress() throws ServerArchipelException {
        return pdPlantProcess.isAnyProcessInProgress();
    }

    public void setToFailedProcessesInProgress() throws ServerArchipelException {
        pdPlantProcess.setToFailedProcessesInProgress();
    }

    public List<PlantProcess> getAllServerProcesses() throws ServerArchipelException {
        return pdPlantProcess.getAllServerProcesses();
    }

    public Timestamp getInitialProcessFirstRunTimestamp(PlantProcess plantProcess, Timestamp firstRun) throws ServerArchipelException {
        return pdPlantProcess.getInitialProcessFirstRunTimestamp(plantProcess, firstRun);
    }

    public PlantProcess killProcess(long plantProcessId) throws ServerArchipelException {
        return pdPlantProcess.killProcess(plantProcessId);
    }

    public long addPlantProcess(PlantProcess plantProcess) throws ServerArchipelException {
        AppServer appServer = AppServer.getInstance();
        if (appServer.isNewSchedulingMechanism()) {
            long appServerClusterID = appServer.getAppServerClusterID();
            plantProcess.setAppServerCluster(appServerClusterID > 0 ? new AppServerCluster(appServerClusterID) : null);
        } else {
            plantProcess.setApplicationServer(appServer.getRegisteredDBObject());
        }
        long plantProcessID = genericCreate(plantProcess);
        scheduleOnServer(plantProcessID, 'I');
        return plantProcessID;
    }

    public void updatePlantProcess(PlantProcess plantProcess) throws ServerArchipelException {
        genericUpdate(plantProcess);
        scheduleOnServer(plantProcess.getID(), 'U');
    }

    public void deletePlantProcess(long plantProcessID) throws ServerArchipelException {
        AppServer.getInstance().refreshServerProcess(genericLoad(plantProcessID, PlantProcess.class), 'D');
        genericDelete(plantProcessID, PlantProcess.class);
    }

    /**
     * Commits the change of the plant process first, so that a run that falls due at once finds it,
     * then has the application server schedule the process as the database holds it now.
     * @param op 'I' a new process, 'U' a changed one
     */
    private void scheduleOnServer(long plantProcessID, char op) throws ServerArchipelException {
        Transaction.commit();
        AppServer.getInstance().refreshServerProcess(genericLoad(plantProcessID, PlantProcess.class), op);
    }

    /**
     * The run goes on a thread of its own, as a scheduled run does on its executor's.
     */
    public void startPlantProcess(long plantProcessID) throws ServerArchipelException {
        PlantProcess plantProcess = genericLoad(plantProcessID, PlantProcess.class);
        new Thread(new TaskScheduledProcess(plantProcess, null), "Plant process " + plantProcessID).start();
    }

    public ArrayList<PlantProcess> restartProcesses() throws ServerArchipelException {
        return new ArrayList<PlantProcess>(AppServer.getInstance().restartScheduledProcesses());
    }

    public boolean isClusterUp(long appServerClusterID) throws ServerArchipelException {
        return pdApplicationServer.getMasterApplicationServer(appServerClusterID) != null;
    }

    public String getApplicationServerHostName() throws ServerArchipelException {
        return AppServer.getInstance().getHostName();
    }

    public int getApplicationServerPortNumber() throws ServerArchipelException {
        return AppServer.getInstance().getPortNumber();
    }

    public ArrayList<Process> getProcessesForProcessLog(Timestamp fromDate) throws ServerArchipelException {
        return pdPlantProcess.getProcessesForProcessLog(fromDate);
    }

    public ArrayList<DatabaseScript> getAllDatabaseScripts() throws ServerArchipelException {
        return pdDatabaseScript.getAllDatabaseScripts();
    }

    ////////////////////////////////////////////////////////////////////////////
    //// Application access screens: the lists they choose from, the licence's
    //// modules, the customers' MUA settings and the contact monitor
    ////////////////////////////////////////////////////////////////////////////

    /**
     * @return the languages, by code
     */
    public ArrayList<Language> getAllLanguages() throws ServerArchipelException {
        ArrayList<Language> result = new ArrayList<Language>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select language_id, code, description from LANGUAGES order by code");
            rs = stmt.executeQuery();
            while (rs.next()) {
                Language language = new Language(rs.getLong(1));
                language.setCode(rs.getString(2));
                language.setDescription(rs.getString(3));
                result.add(language);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read languages");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return result;
    }

    /**
     * @return the business units with their plants, by plant and description
     */
    public ArrayList<BusinessUnit> getAllBusinessUnits() throws ServerArchipelException {
        ArrayList<BusinessUnit> result = new ArrayList<BusinessUnit>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select b.businessunit_id, b.description, p.plant_id, p.code, p.name"
                    + " from BUSINESSUNIT b join PLANT p on p.plant_id = b.plant_id order by p.code, b.description");
            rs = stmt.executeQuery();
            while (rs.next()) {
                BusinessUnit businessUnit = new BusinessUnit(rs.getLong(1));
                businessUnit.setDescription(rs.getString(2));
                Plant plant = new Plant(rs.getLong(3));
                plant.setCode(rs.getString(4));
                plant.setName(rs.getString(5));
                businessUnit.setPlant(plant);
                result.add(businessUnit);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read business units");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return result;
    }

    /**
     * @return the print engines of the label printers
     */
    public ArrayList<LabelPrintEngine> getAllLabelPrintEngines() throws ServerArchipelException {
        ArrayList<LabelPrintEngine> result = new ArrayList<LabelPrintEngine>();
        for (Object[] row : queryRows("select labelprintengine_id, description from LABELPRINTENGINE order by description",
                "Read label print engines")) {
            LabelPrintEngine engine = new LabelPrintEngine(((Number) row[0]).longValue());
            engine.setDescription((String) row[1]);
            result.add(engine);
        }
        return result;
    }

    /**
     * @return the printers of the report server
     */
    public ArrayList<Printer> getAllPrinters() throws ServerArchipelException {
        ArrayList<Printer> result = new ArrayList<Printer>();
        for (Object[] row : queryRows("select printer_id, description from PRINTER order by description", "Read printers")) {
            Printer printer = new Printer(((Number) row[0]).longValue());
            printer.setDescription((String) row[1]);
            result.add(printer);
        }
        return result;
    }

    /**
     * @return the predefined reports, each with the screen that prints it, by screen
     */
    public ArrayList<PredefinedReportSettings> getAllPredefinedReports() throws ServerArchipelException {
        ArrayList<PredefinedReportSettings> result = new ArrayList<PredefinedReportSettings>();
        HashMap<Long, Dialogs> dialogs = new HashMap<Long, Dialogs>();
        for (Object[] row : queryRows("select r.predefinedreportsettings_id, r.endescription, r.nldescription, r.gedescription,"
                + " d.dialogs_id, d.description, d.description2, d.description3, d.description4, d.description5, d.description6"
                + " from PREDEFINEDREPORTSETTINGS r join DIALOGS d on d.dialogs_id = r.dialogs_id"
                + " order by d.dialogs_id, r.predefinedreportsettings_id", "Read predefined reports")) {
            PredefinedReportSettings report = new PredefinedReportSettings(((Number) row[0]).longValue());
            report.setEnDescription((String) row[1]);
            report.setNlDescription((String) row[2]);
            report.setGeDescription((String) row[3]);
            Dialogs dialog = dialogs.get(((Number) row[4]).longValue());
            if (dialog == null) {
                dialog = new Dialogs(((Number) row[4]).longValue());
                dialog.setDescription((String) row[5]);
                dialog.setDescription2((String) row[6]);
                dialog.setDescription3((String) row[7]);
                dialog.setDescription4((String) row[8]);
                dialog.setDescription5((String) row[9]);
                dialog.setDescription6((String) row[10]);
                dialogs.put(dialog.getID(), dialog);
            }
            report.setDialogs(dialog);
            result.add(report);
        }
        return result;
    }

    /**
     * @return the modules that the licences give the plant of the session's business unit, with
     *         the value and the end date the licence gives each and their kind and names from the
     *         MODULE table; none when the server runs without a licence for the plant
     */
    public ArrayList<Module> getLicensedModules() throws ServerArchipelException {
        Session session = AppServer.getCurrentSession();
        String plantCode = session.getCurrentBusinessUnit().getPlant().getCode();
        HashMap<String, Module> modules = new HashMap<String, Module>();
        for (LicInfo lic : ServerMgr.getInstance().getLicInfo().values()) {
            for (PlantInfo plant : lic.getPlants()) {
                if (!plant.getCode().equals(plantCode)) {
                    continue;
                }
                for (Map.Entry<String, java.sql.Date> licensed : plant.getModules().entrySet()) {
                    Module module = new Module();
                    module.setCode(licensed.getKey());
                    module.setExpireDate(licensed.getValue());
                    module.setValue(plant.getModuleValues().get(licensed.getKey()));
                    modules.put(module.getCode(), module);
                }
            }
        }
        for (Object[] row : queryRows("select module_id, code, optiontype, endescription, nldescription, dedescription from MODULE",
                "Read modules")) {
            Module module = modules.get((String) row[1]);
            if (module != null) {
                module.setID(((Number) row[0]).longValue());
                module.setOptionType(((Number) row[2]).intValue());
                module.setENDescription((String) row[3]);
                module.setNLDescription((String) row[4]);
                module.setDELDescription((String) row[5]);
            }
        }
        ArrayList<Module> result = new ArrayList<Module>(modules.values());
        result.sort((a, b) -> a.getCode().compareTo(b.getCode()));
        return result;
    }

    /**
     * @return the customer's My Uniform Assistant settings, with their names and explanations
     */
    public ArrayList<MUASettings> getMUASettingsForCustomer(long customerID) throws ServerArchipelException {
        return pdMUASettings.getSettingsOfCustomer(customerID);
    }

    /**
     * @param status the status of the contacts; 0 for every contact that isn't closed
     * @return the contacts of the monitor: everybody's for a user with full contact-manager
     *         rights, else the ones the user created; the newest first
     */
    public ArrayList<Contact> getContactsForMonitor(int status) throws ServerArchipelException {
        long sysUserID = AppServer.getCurrentSession().getSysUserProfile().getID();
        boolean fullRights = "Y".equals(queryString("select contactmanagerfullrights from SYSTEMUSER where systemuser_id = ?",
                "Contact-manager rights of " + sysUserID, sysUserID));
        return pdContact.getContactsForMonitor(status, fullRights ? -1L : sysUserID);
    }

    /**
     * Adds a new contact, created now by the session's user.
     * @return the new contact's id
     */
    public long addContact(Contact contact) throws ServerArchipelException {
        Session session = AppServer.getCurrentSession();
        contact.setStatus(Contact.STATUS_NEW);
        contact.setNewDate(now());
        contact.setCreatedByUser(session.getSysUserProfile());
        if (contact.getBusinessUnit() == null) {
            contact.setBusinessUnit(session.getCurrentBusinessUnit());
        }
        return pdContact.genericCreate(contact);
    }

    /**
     * Moves a contact on to follow-up needed (2), in progress (3) or closed (4), in the session
     * user's name. With the setting CONTACTSTATUSES 1 the review (2 and 3) needs the right of the
     * user's group to review contacts, and the closing its right to close them.
     * @throws ServerArchipelException when the status is none of these or the user's group hasn't
     *                                 the right
     */
    public void changeContactStatus(long contactID, int status) throws ServerArchipelException {
        if (status < Contact.STATUS_FOLLOW_UP || status > Contact.STATUS_CLOSED) {
            throw new ServerArchipelException(res.getString("msgContactStatusInvalid"));
        }
        Session session = AppServer.getCurrentSession();
        long sysUserID = session.getSysUserProfile().getID();
        if (AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "CONTACTSTATUSES") == 1) {
            String right = status == Contact.STATUS_CLOSED ? "allowcontactmgrclose" : "allowcontactmgrreview";
            if (!"Y".equals(queryString("select g." + right + " from SYSTEMUSER u join USERGROUP g on g.usergroup_id = u.usergroup_id"
                    + " where u.systemuser_id = ?", "Contact rights of " + sysUserID, sysUserID))) {
                throw new ServerArchipelException(res.getString(status == Contact.STATUS_CLOSED
                        ? "msgContactCloseNotAllowed" : "msgContactReviewNotAllowed"));
            }
        }
        pdContact.updateStatus(contactID, status, sysUserID);
    }

    ////////////////////////////////////////////////////////////////////////////
    //// Helpers
    ////////////////////////////////////////////////////////////////////////////

    /**
     * @return the rows of the query, each as its column values
     */
    private ArrayList<Object[]> queryRows(String sql, String what) throws ServerArchipelException {
        ArrayList<Object[]> rows = new ArrayList<Object[]>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            rs = stmt.executeQuery();
            int columns = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Object[] row = new Object[columns];
                for (int i = 0; i < columns; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                rows.add(row);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, what);
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return rows;
    }

    private static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    private static String yesNo(boolean value) {
        return value ? "Y" : "N";
    }

    /**
     * Refuses a login when the licences held by the server allow no further connection of its
     * kind: a full-task user needs a free full-task connection, and every user a free active one.
     */
    private void checkConnectionsOfLicence(AppServer appServer, boolean singleTask) throws ServerArchipelException {
        IServerMgr serverManager = appServer.getServerManager();
        long active = appServer.getConnectionsSingleCount() + appServer.getConnectionsFullCount();
        if (active >= serverManager.getMaxActiveConnectionsCount()
                || (!singleTask && appServer.getConnectionsFullCount() >= serverManager.getMaxConnectionsFull())) {
            throw new ServerArchipelException(res.getString("msgMaxConnectionsReached"),
                    active + " / " + serverManager.getMaxActiveConnectionsCount());
        }
    }

    private boolean isPasswordOf(long sysUserID, String password) throws ServerArchipelException {
        String stored = queryString("select password from SYSTEMUSER where systemuser_id = ?", "Password of system user", sysUserID);
        return stored != null && stored.equals(password);
    }

    /**
     * @return the workstation with the code, able to log in
     * @throws ServerArchipelException InvalidWorkstationException when there is none or it can't
     */
    private Workstation getWorkstationForLogin(String stationNo) throws ServerArchipelException {
        Workstation ws;
        try {
            ws = getWorkstation(stationNo);
        } catch (ExhaustedResultSetException ex) {
            throw new InvalidWorkstationException();
        }
        checkWorkstation(ws);
        return ws;
    }

    private BusinessUnit getFirstBusinessUnitOfPlant(long plantID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select b.businessunit_id, b.description, p.code from BUSINESSUNIT b"
                    + " join PLANT p on p.plant_id = b.plant_id where b.plant_id = ? order by b.businessunit_id");
            stmt.setLong(1, plantID);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new InvalidWorkstationException();
            }
            BusinessUnit bu = new BusinessUnit(rs.getLong(1));
            bu.setDescription(rs.getString(2));
            Plant plant = new Plant(plantID);
            plant.setCode(rs.getString(3));
            bu.setPlant(plant);
            return bu;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Business unit of plant " + plantID);
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    private ArrayList<Plant> getAllPlants() throws ServerArchipelException {
        ArrayList<Plant> result = new ArrayList<Plant>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select plant_id, code from PLANT order by plant_id");
            rs = stmt.executeQuery();
            while (rs.next()) {
                Plant plant = new Plant(rs.getLong(1));
                plant.setCode(rs.getString(2));
                result.add(plant);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read plants");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return result;
    }

    /**
     * Adds this server's row to LICENSEUSERS when it has none.
     */
    private void ensureLicenseUsersRow() throws ServerArchipelException {
        String serverName = AppServer.getInstance().getHostName();
        int serverPort = AppServer.getInstance().getPortNumber();
        if (queryLong("select count(*) from LICENSEUSERS where servername = ? and serverport = ?", "Licence users",
                serverName, serverPort) == 0) {
            executeUpdate("insert into LICENSEUSERS (licenseusers_id, servername, serverport, singletasklicenses, fulltasklicenses,"
                    + " singleusers, fullusers, peaksingleusers, peakfullusers, timestamp) values (LICENSEUSERS_SEQ.nextval, ?, ?,"
                    + " 0, 0, 0, 0, 0, 0, ?)", "Licence users", serverName, serverPort, now());
        }
    }

    /**
     * @param condition the where clause, with at most one parameter
     * @return the first system user that meets the condition, or null
     */
    private SysUserProfile querySysUser(String condition, String parameter) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select" + SYSUSER_COLUMNS + SYSUSER_FROM + condition);
            if (condition.indexOf('?') >= 0) {
                stmt.setString(1, parameter);
            }
            rs = stmt.executeQuery();
            if (!rs.next()) {
                return null;
            }
            SysUserProfile profile = new SysUserProfile();
            profile.fillDefaultValues();
            profile.setID(rs.getLong(1));
            profile.setName(rs.getString(2));
            profile.setFullName(rs.getString(3));
            profile.setActive("Y".equals(rs.getString(4)));
            profile.setSysadmin("Y".equals(rs.getString(5)));
            profile.setSingleTaskSysUser("Y".equals(rs.getString(6)));
            long languageID = rs.getLong(7);
            if (!rs.wasNull()) {
                Language language = new Language(languageID);
                language.setCode(rs.getString(8));
                profile.setLanguage(language);
            }
            return profile;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read system user");
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    /**
     * @param condition the where clause, with one parameter
     * @return the first workstation that meets the condition, with its business unit and plant, or
     *         null
     */
    private Workstation queryWorkstation(String condition, String parameter) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(WORKSTATION_SELECT + condition + " order by w.workstation_id");
            stmt.setString(1, parameter);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                return null;
            }
            Workstation ws = new Workstation(rs.getLong(1));
            ws.setCode(rs.getString(2));
            ws.setDescription(rs.getString(3));
            long businessUnitID = rs.getLong(4);
            if (!rs.wasNull()) {
                BusinessUnit bu = new BusinessUnit(businessUnitID);
                bu.setDescription(rs.getString(5));
                bu.setCode(rs.getString(11));
                Plant plant = new Plant(rs.getLong(6));
                plant.setCode(rs.getString(7));
                // the plant's name and language, in which the screens print
                plant.setName(rs.getString(8));
                long languageID = rs.getLong(9);
                if (!rs.wasNull()) {
                    Language language = new Language(languageID);
                    language.setCode(rs.getString(10));
                    plant.setLanguage(language);
                }
                bu.setPlant(plant);
                ws.setBusinessUnit(bu);
            }
            return ws;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read workstation " + parameter);
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    private InternalImage queryImage(String sql, long id) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            stmt.setLong(1, id);
            rs = stmt.executeQuery();
            InternalImage image = new InternalImage();
            byte[] data = rs.next() ? rs.getBytes(1) : null;
            image.setInternalImageData(data);
            image.setInternalImageSize(data == null ? 0 : data.length);
            return image;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read image " + id);
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    /**
     * @return the first column of the first row as text; null when there is no row
     */
    private String queryString(String sql, String what, Object... parameters) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = prepare(sql, parameters);
            rs = stmt.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, what);
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    /**
     * @return the first column of the first row as a number
     * @throws ServerArchipelException NoDataFoundException when there is no row
     */
    private long queryLong(String sql, String what, Object... parameters) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = prepare(sql, parameters);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new NoDataFoundException(what, res.getString("msgNoDataFound"));
            }
            return rs.getLong(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, what);
            return -1L;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    /**
     * @return the number of rows changed
     */
    private int executeUpdate(String sql, String what, Object... parameters) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = prepare(sql, parameters);
            return stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, what);
            return 0;
        } finally {
            DbUtils.close(stmt);
        }
    }

    private static PreparedStatement prepare(String sql, Object... parameters) throws SQLException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = con.prepareStatement(sql);
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i] == null) {
                stmt.setNull(i + 1, java.sql.Types.NULL);
            } else {
                stmt.setObject(i + 1, parameters[i]);
            }
        }
        return stmt;
    }

    /**
     * @param sc conditions on "active" (Y or N) and "businessunit" (the ID of the business unit the
     *           user works in); each may be left out
     * @return the users that meet them, by name, with their ID, name and full name only
     */
    public ArrayList<SysUserProfile> getSystemUsersMinimalInfo(SelectionCriteria sc) throws ServerArchipelException {
        StringBuilder sql = new StringBuilder("select systemuser_id, name, fullname from SYSTEMUSER where 1 = 1");
        List<Object> parameters = new ArrayList<Object>();
        Object active = sc == null ? null : sc.getEqualsValue("active");
        if (active != null) {
            sql.append(" and active = ?");
            parameters.add(String.valueOf(active));
        }
        Object businessUnit = sc == null ? null : sc.getEqualsValue("businessunit");
        if (businessUnit != null) {
            sql.append(" and businessunit_id = ?");
            parameters.add(businessUnit);
        }
        sql.append(" order by name");
        ArrayList<SysUserProfile> result = new ArrayList<SysUserProfile>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = prepare(sql.toString(), parameters.toArray());
            rs = stmt.executeQuery();
            while (rs.next()) {
                SysUserProfile user = new SysUserProfile();
                user.fillDefaultValues();
                user.setID(rs.getLong(1));
                user.setName(rs.getString(2));
                user.setFullName(rs.getString(3));
                result.add(user);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read system users");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return result;
    }

    /**
     * Keeps a preference of the web clients for the user of the current session (e.g.
     * CURRENT_WORKSTATION, CURRENT_BU), replacing the one of that name.
     */
    public void saveSystemUserPreference(String name, String value) throws ServerArchipelException {
        long sysUserID = AppServer.getCurrentSysUserID();
        if (executeUpdate("update SYSTEMUSERPREFERENCE set preferencevalue = ?, timestamp = ? where systemuser_id = ? and name = ?",
                "Preference " + name, value, now(), sysUserID, name) == 0) {
            executeUpdate("insert into SYSTEMUSERPREFERENCE (systemuserpreference_id, systemuser_id, name, preferencevalue, timestamp)"
                    + " values (?, ?, ?, ?, ?)", "Preference " + name, getSequenceNextVal("SYSTEMUSERPREFERENCE_SEQ"), sysUserID,
                    name, value, now());
        }
    }
}
