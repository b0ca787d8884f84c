/*
 * Holds the single ServerMgr of the process and drives the server's life. startServer moves
 * serverState from STATE_STOPPED through STATE_STARTING to STATE_STARTED. On the way it opens, in
 * order, the H2 connection pool that Transaction hands out, the database tool, the AppServer and
 * an RMI registry. Any failure runs stopServer, which releases whichever of them exist. The
 * console (IServerUI) is refreshed after each change of state, users or plant processes. Licence
 * answers come from licInfo, and checkLicense only logs the licence files it finds. The database
 * administration calls go to the DBToolOracle instance.
 */
package obvatia.bl;

import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.DatabaseSettingsLoggingInfo;
import obvatia.callback.CallbackObject;
import obvatia.callback.server.ICallbackObjectServerElements;
import obvatia.dal.Transaction;
import obvatia.dal.session.DBTool;
import obvatia.dal.session.DBToolOracle;
import obvatia.exceptions.DBToolException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.FrameServer;
import obvatia.license.LicInfo;
import obvatia.proxy.IServerUI;
import obvatia.util.ABSFolders;
import obvatia.util.ABSUtil;
import obvatia.util.PropertiesChecked;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.rmi.NoSuchObjectException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.h2.jdbcx.JdbcConnectionPool;

/**
 * Runs the application server: reads absserver.properties from the working folder, opens the
 * database (the database tool creates it from the create scripts when it is new and updates it with
 * the pending update scripts), builds the AppServer, binds it in
 * an RMI registry on this machine, starts it, and stops it again. It also holds the licence, the
 * connected users and the running plant processes that the server console shows.
 */
public class ServerMgr implements IServerMgr {

    private static final Logger log = Logger.getLogger(ServerMgr.class);

    /**
     * Values of serverState. startServer proceeds only from STATE_STOPPED, and Main ends a
     * headless process unless the state after startServer is STATE_STARTED.
     */
    public static final int STATE_STARTED = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_STARTING = 2;

    /** Whether the server writes its database log; set from absserver.properties. */
    public static boolean databaseLogging = false;

    /**
     * Made lazily by getInstance; with the constructor private, getInstance is the only way to the
     * instance.
     */
    private static ServerMgr instance = null;

    /**
     * volatile because getServerState isn't synchronized; it must still see the state that the
     * synchronized start and stop wrote on another thread.
     */
    private volatile int serverState = STATE_STOPPED;
    /**
     * Replaced as a whole by loadProperties. Before the first start it is empty, so the getters
     * below answer their defaults.
     */
    private Properties properties = new Properties();
    /**
     * The pool of the current run, also handed to Transaction; null before a start and after a
     * stop.
     */
    private JdbcConnectionPool dataSource;
    private Registry registry;
    private AppServer appServer;
    private IServerUI serverUI;
    /**
     * -1 until a start has run, then 0 after a start that succeeded and 1 after one that failed.
     */
    private int selfTestStatus = -1;
    private String tablespaceName;
    private String dataTblspaceName;
    private String defaultDirectoryImportExport;

    /** Licences by the key of their licence file; empty while no licence could be read. */
    private final Map<String, LicInfo> licInfo = new ConcurrentHashMap<String, LicInfo>();
    /** Connected users by session id: user, address, login result, message. */
    private final Map<Long, Object[]> users = new ConcurrentHashMap<Long, Object[]>();
    /** Running plant processes by id: user, action, start, end, in execution. */
    private final Map<Long, Object[]> plantProcesses = new ConcurrentHashMap<Long, Object[]>();

    private ServerMgr() {
    }

    /**
     * synchronized so that two threads asking at once both get the one instance.
     */
    public static synchronized ServerMgr getInstance() {
        if (instance == null)
            instance = new ServerMgr();
        return instance;
    }

    /**
     * @return whether a licence counts connections over all application servers together
     */
    public static boolean isLicenseCummulative() {
        // true as soon as any one licence held is cumulative, false when none is held.
        return getInstance().licInfo.values().stream().anyMatch(LicInfo::isCumulative);
    }

    // ----------------------------------------------------------------- start and stop

    public int getServerState() {
        return serverState;
    }

    public synchronized void startServer() {
        // A call while starting or started does nothing; stopServer has to run first.
        if (serverState != STATE_STOPPED)
            return;
        // Shown on the console before the slow steps, so the start is visible while it runs.
        serverState = STATE_STARTING;
        updateUI();
        try {
            loadProperties();
            // the folder that the server's jobs write their logs to
            new File(ABSFolders.getInstance().getLogFolder()).mkdirs();
            // This must come first. openDatabase gives Transaction its data source and reports a
            // missing SYSTEMSETTING table, the mark of a new database; the tool and the AppServer
            // work on that data source.
            boolean newDatabase = openDatabase();
            DBToolOracle dbTool = openDBTool();
            // Only a database without SYSTEMSETTING is created from the scripts; an existing one
            // is left to the update further down.
            if (newDatabase)
                dbTool.createDatabase();
            String host = properties.getProperty("server.host", "localhost");
            // parseInt throws on a port or timeout that isn't a number; the catch then logs it and
            // stops the server. The defaults are localhost, 1099 and 30.
            int port = Integer.parseInt(properties.getProperty("server.port", "1099"));
            int timeout = Integer.parseInt(properties.getProperty("server.appConnTimeoutMin", "30"));
            appServer = new AppServer(host, port, timeout, this, true);

            // For a new database the server's version is recorded as the database's right after
            // its creation, so it starts level with the server.
            if (newDatabase) {
                retrieveVersions();
                dbTool.recordDatabaseVersion(getServerVer());
            }
            // A failed update doesn't stop the start, because updateDatabaseAtStart only logs it.
            // checkVersions then compares the versions as they are.
            updateDatabaseAtStart();
            checkVersions();
            // The key is the upper-cased host plus the port: localhost and 1099 give
            // LOCALHOST:1099.
            String hardwareKey = getHardwareKey(host, port);
            // loadProperties set newSchedulingMechanism above from the property of the same name.
            if (ABSUtil.newSchedulingMechanism)
                appServer.registerApplicationServerNew(hardwareKey);
            else
                appServer.registerApplicationServer(hardwareKey);

            // checkLicense only logs. storeLicenses then writes whatever licInfo holds through the
            // AppServer, which is nothing when it is empty.
            checkLicense();
            storeLicenses();

            // The registry lives in this process on the configured port. createRegistry throws
            // when the port can't be used, and the start then ends in the catch.
            registry = LocateRegistry.createRegistry(port);
            Hashtable<String, String> env = new Hashtable<String, String>();
            env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.rmi.registry.RegistryContextFactory");
            env.put(Context.PROVIDER_URL, "rmi://" + host + ":" + port);
            appServer.setContext(new InitialContext(env));

            appServer.startUp();
            // Set only after startUp has returned, so a failure in any step leaves the state short
            // of STATE_STARTED.
            selfTestStatus = 0;
            serverState = STATE_STARTED;
            log.info("Application server started on " + host + ":" + port);
        } catch (Exception ex) {
            log.error("The application server could not be started", ex);
            // stopServer releases what got opened so far and sets STATE_STOPPED, so another start
            // can be tried.
            selfTestStatus = 1;
            stopServer();
        }
        updateUI();
    }

    public synchronized boolean stopServer() {
        // false only when the AppServer's shutDown threw; the registry, pool and lists are
        // released either way.
        boolean stopped = true;
        if (appServer != null) {
            try {
                appServer.shutDown();
            } catch (Exception ex) {
                log.error("Application server shutdown failed", ex);
                stopped = false;
            }
            // Forced unexport: the object leaves RMI even while calls on it are still under way.
            unexport(appServer);
            appServer = null;
        }
        if (registry != null) {
            unexport(registry);
            registry = null;
        }
        // The pool is disposed and Transaction's data source cleared, so no later transaction gets
        // a connection from the closed pool.
        if (dataSource != null) {
            dataSource.dispose();
            dataSource = null;
            Transaction.setDataSource(null);
        }
        // Users and processes belong to the run that ends, so the console lists none after a stop.
        users.clear();
        plantProcesses.clear();
        serverState = STATE_STOPPED;
        log.info("Application server stopped");
        updateUI();
        return stopped;
    }

    /**
     * Unexporting an object that isn't exported throws NoSuchObjectException. That is ignored, so
     * stopping works after a half-made start.
     */
    private static void unexport(java.rmi.Remote remote) {
        try {
            UnicastRemoteObject.unexportObject(remote, true);
        } catch (NoSuchObjectException e) {
            // not exported
        }
    }

    private void loadProperties() throws Exception {
        // Read from the process's working directory (user.dir); a missing or unreadable file
        // throws and fails the start.
        File file = new File(System.getProperty("user.dir"), PROPERTIES_FILENAME);
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        }
        // The new set replaces the old one only after it has loaded completely, so a failed read
        // keeps the previous settings.
        properties = props;
        // Both flags are static, so they hold for the whole process and keep their value after a
        // stop.
        databaseLogging = Boolean.parseBoolean(props.getProperty("server.databaseLogging", "false"));
        ABSUtil.newSchedulingMechanism = Boolean.parseBoolean(props.getProperty("newSchedulingMechanism", "false"));
    }

    /**
     * Opens the connection pool.
     * @return whether the database is new: it has no tables yet, and the database tool creates it
     */
    private boolean openDatabase() throws Exception {
        // User and password default to empty; db.url has no default.
        dataSource = JdbcConnectionPool.create(getDBConnectionURL(), getDBUser(),
                properties.getProperty("db.password", ""));
        Transaction.setDataSource(dataSource);
        try (Connection con = dataSource.getConnection();
                ResultSet rs = con.getMetaData().getTables(null, null, "SYSTEMSETTING", null)) {
            return !rs.next();
        }
    }

    /**
     * Failures are only logged, so a version mismatch never stops the start.
     */
    private void checkVersions() {
        try {
            retrieveVersions();
            appServer.retrieveDBVersions();
            appServer.checkVersion(false);
        } catch (Exception ex) {
            log.error("Version check: " + ex.getMessage());
        }
    }

    private static String getHardwareKey(String host, int port) {
        return host.toUpperCase() + ":" + port;
    }

    public void refresh() {
        updateUI();
    }

    public void setServerUI(IServerUI serverUI) {
        this.serverUI = serverUI;
    }

    /**
     * Shows the server's state and connected users on the console, when there is one.
     */
    public void updateUI() {
        if (serverUI != null)
            serverUI.updateUI();
    }

    public int getSelfTestStatus() {
        return selfTestStatus;
    }

    public boolean isKeyCheck() {
        return false;
    }

    /**
     * Like the getters below, this reads the properties of the last start, and answers its default
     * (here false) before one.
     */
    public boolean isNoCommitParameterSet() {
        return Boolean.parseBoolean(properties.getProperty("server.noCommit", "false"));
    }

    public boolean isImportSystemSettingsForDebug() {
        return Boolean.parseBoolean(properties.getProperty("server.debug.importSystemSettings", "false"));
    }

    public String getPathForDebugSystemSettings() {
        return properties.getProperty("server.debug.systemSettingsPath", "");
    }

    public boolean isSnmpAgentEnabled() {
        return Boolean.parseBoolean(properties.getProperty("server.snmpAgent", "false"));
    }

    public boolean isDebugWorkingMode() throws ServerArchipelException {
        return Boolean.parseBoolean(properties.getProperty("server.debug", "false"));
    }

    public Date getDateOfServer() {
        return new Date();
    }

    // ----------------------------------------------------------------- users and processes

    public void addUser(String userId, long user, String address, boolean loginOK, String msg) {
        // The array holds, in order, user id, address, login result and message. addUserMsgReused
        // and updateUser write indexes 3 and 1 in place, so the order must stay.
        users.put(user, new Object[] {userId, address, loginOK, msg});
        updateUI();
    }

    public void addUserMsgReused(String userId, long user) {
        Object[] info = users.get(user);
        // A session not in the map is skipped, but the console is refreshed anyway.
        if (info != null)
            info[3] = userId + " reused";
        updateUI();
    }

    public void updateUser(long user, String address) {
        Object[] info = users.get(user);
        if (info != null)
            info[1] = address;
        updateUI();
    }

    /**
     * Only the session id is used; address and login result play no part.
     */
    public void removeUser(long user, String address, boolean loginOK) {
        users.remove(user);
        updateUI();
    }

    /**
     * @return the connected users: user, address, login result and message
     */
    public List<Object[]> getUsers() {
        // A copy of the values, so the console can walk it while sessions come and go; the arrays
        // in it are the live ones.
        return new ArrayList<Object[]>(users.values());
    }

    public boolean hasConnectedUsers() {
        return !users.isEmpty();
    }

    /**
     * Logs the session out; it leaves the application server's sessions.
     */
    public void disconnect(long userID) {
        // Removed here even when no AppServer runs; with one, the session is also logged out
        // there.
        users.remove(userID);
        if (appServer != null)
            appServer.logout(userID);
        updateUI();
    }

    public void killProcessExecution(long userID) {
        // Ends the user's session exactly as disconnect does.
        disconnect(userID);
    }

    public void addPlantProcess(long process, String userId, String processAction, Timestamp start, Timestamp end,
            int InExecution) {
        // The array holds, in order, user id, action, start, end and in-execution flag;
        // updatePlantProcess writes indexes 3 and 4 in place.
        plantProcesses.put(process, new Object[] {userId, processAction, start, end, InExecution});
        updateUI();
    }

    public void updatePlantProcess(long process, Timestamp end, int InExecution) {
        Object[] info = plantProcesses.get(process);
        if (info != null) {
            info[3] = end;
            info[4] = InExecution;
        }
        updateUI();
    }

    public void removePlantProcess(long process) {
        plantProcesses.remove(process);
        updateUI();
    }

    public boolean hasInProgressProcesses() throws ServerArchipelException {
        // false while no AppServer exists, that is before a start and after a stop.
        return appServer != null && appServer.isAnyProcessInProgress();
    }

    // ----------------------------------------------------------------- licence

    /**
     * Reads the licence. The licence files are the maker's and can't be read here, so the server
     * runs unlicensed: no plant and no module is licensed.
     */
    public void checkLicense() {
        // Only files of the working directory whose names end in .lic, in any case; listFiles
        // gives null when the directory can't be read.
        File[] files = new File(System.getProperty("user.dir")).listFiles((dir, name) -> name.toLowerCase().endsWith(".lic"));
        if (files == null || files.length == 0)
            log.warn("No licence file found: the server runs unlicensed");
        else
            for (File file : files)
                log.warn("Licence file " + file.getName() + " can't be read: the server runs unlicensed");
    }

    /**
     * @return the licences held, by the key of their licence file
     */
    public Map<String, LicInfo> getLicInfo() {
        return licInfo;
    }

    /**
     * @return the codes of the licensed plants for which the module is licensed and in force
     */
    public ArrayList<String> getPlantCodesFromLicenceHavingModule(String module) {
        // A plant code that appears under several licences is listed once.
        ArrayList<String> codes = new ArrayList<String>();
        for (LicInfo lic : licInfo.values())
            for (PlantInfo plant : lic.getPlants())
                if (!codes.contains(plant.getCode()) && checkForModuleAvailability(plant.getCode(), module) == 0)
                    codes.add(plant.getCode());
        return codes;
    }

    /**
     * @return 0 when the module is licensed for the plant, 1 when its licence has expired, 2 when
     *         it isn't licensed
     */
    public int checkForModuleAvailability(String category, String module) {
        // The answer starts at 2. An expired entry lowers it to 1, but the search goes on, because
        // another licence may still hold the module in force. With one licence that ended
        // yesterday and another with a null date, the answer is 0.
        int result = 2;
        for (LicInfo lic : licInfo.values())
            for (PlantInfo plant : lic.getPlants())
                if (plant.getCode().equals(category) && plant.getModules().containsKey(module)) {
                    java.sql.Date until = plant.getModules().get(module);
                    // The last day still counts: an end date equal to today isn't before today, so
                    // the answer is 0.
                    if (until == null || !until.toLocalDate().isBefore(java.time.LocalDate.now()))
                        return 0;
                    result = 1;
                }
        return result;
    }

    public int checkOneOfTheModulesAvailability(String category, String... module4Counter) {
        // 0 as soon as one module is in force. Otherwise the lowest answer wins: 1 when at least
        // one has expired, 2 when none is licensed or no module is named.
        int result = 2;
        for (String module : module4Counter) {
            int one = checkForModuleAvailability(category, module);
            if (one == 0)
                return 0;
            result = Math.min(result, one);
        }
        return result;
    }

    public Map<String, Map<String, String>> cacheModuleLists() {
        Map<String, Map<String, String>> modules = new HashMap<String, Map<String, String>>();
        for (LicInfo lic : licInfo.values())
            for (PlantInfo plant : lic.getPlants()) {
                // Plants of several licences with the same code share one map, and a later
                // licence's entry for a module overwrites an earlier one.
                Map<String, String> plantModules = modules.computeIfAbsent(plant.getCode(), k -> new HashMap<String, String>());
                for (Map.Entry<String, java.sql.Date> module : plant.getModules().entrySet())
                    plantModules.put(module.getKey(), plant.getModuleValues().getOrDefault(module.getKey(),
                            module.getValue() == null ? "" : module.getValue().toString()));
            }
        return modules;
    }

    public String getModuleValue(String fileName, String moduleName) {
        // Builds the whole map on each call and looks fileName up as a plant code; null when no
        // plant has that code.
        Map<String, String> plantModules = cacheModuleLists().get(fileName);
        return plantModules == null ? null : plantModules.get(moduleName);
    }

    private boolean isModuleInLicence(String module) {
        // true when some plant of some licence has the module in force.
        return licInfo.values().stream().flatMap(lic -> lic.getPlants().stream())
                .anyMatch(plant -> checkForModuleAvailability(plant.getCode(), module) == 0);
    }

    public boolean isEnterpriseModuleEnabled() {
        return isModuleInLicence("ENTERPRISE");
    }

    public boolean isLdapModule() {
        return isModuleInLicence("LDAP");
    }

    public boolean isUserGroupDialogAccessModuleEnabled() {
        return isModuleInLicence("USERGROUPDIALOGACCESS");
    }

    public boolean isFileLicenseMechanism() {
        return true;
    }

    public List<Dialogs> getDialogsPerPlant(long plantID) {
        List<Dialogs> dialogs = new ArrayList<Dialogs>();
        for (LicInfo lic : licInfo.values())
            for (PlantInfo plant : lic.getPlants())
                if (plant.getID() == plantID)
                    dialogs.addAll(plant.getDialogs());
        return dialogs;
    }

    public ArrayList<Dialogs> getDialogsForAllPlants() {
        ArrayList<Dialogs> dialogs = new ArrayList<Dialogs>();
        for (LicInfo lic : licInfo.values())
            for (PlantInfo plant : lic.getPlants())
                dialogs.addAll(plant.getDialogs());
        return dialogs;
    }

    /**
     * Writes what the licences hold to the database.
     */
    public void storeLicenses() throws Exception {
        // Before the AppServer exists there is nothing to write through; startServer calls this
        // only after building it.
        if (appServer == null)
            return;
        for (LicInfo lic : licInfo.values())
            appServer.storeAllFromLicFile(lic);
    }

    public long getMaxConnectionsFull() {
        // The sum over all licences held, 0 when there is none.
        return licInfo.values().stream().mapToLong(LicInfo::getMaxConnectionsFull).sum();
    }

    public long getMaxActiveConnectionsCount() {
        return licInfo.values().stream().mapToLong(LicInfo::getMaxActiveConnections).sum();
    }

    public List<String> getCustomerCodeAndLanguageCodeFromLicenseFile() throws ServerArchipelException {
        // Two entries per licence, customer code and then language code; empty when no licence is
        // held.
        List<String> codes = new ArrayList<String>();
        for (LicInfo lic : licInfo.values()) {
            codes.add(lic.getCustomerCode());
            codes.add(lic.getLanguageCode());
        }
        return codes;
    }

    public List<Plant> getAllPlantCodeFromLicenseFile() throws ServerArchipelException {
        List<Plant> plants = new ArrayList<Plant>();
        for (LicInfo lic : licInfo.values())
            for (PlantInfo info : lic.getPlants()) {
                // Holds only ID and code, one Plant per licence entry, so a plant in two licences
                // appears twice.
                Plant plant = new Plant();
                plant.setID(info.getID());
                plant.setCode(info.getCode());
                plants.add(plant);
            }
        return plants;
    }

    // ----------------------------------------------------------------- database and versions

    public String getDBConnectionURL() {
        // No default: null before a start or when db.url is missing.
        return properties.getProperty("db.url");
    }

    public String getDBUser() {
        return properties.getProperty("db.user", "");
    }

    /**
     * @return the database's name: the last part of the JDBC URL's path
     */
    public String getDBSid() {
        String url = getDBConnectionURL();
        if (url == null)
            return null;
        String path = url.split(";")[0];
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf(':')) + 1);
    }

    public String getDatabaseCode() {
        return getDBSid();
    }

    public String getDBUpdateType() {
        return properties.getProperty("db.updateType", "automatic");
    }

    public VersionDto getDBVersion() throws ServerArchipelException {
        // null before a start and after a stop, like the other AppServer answers here.
        return appServer == null ? null : appServer.getDatabaseVer();
    }

    public VersionDto getServerVer() {
        return appServer == null ? null : appServer.getServerVer();
    }

    public void retrieveVersions() throws ServerArchipelException {
        if (appServer != null)
            appServer.retrieveVersions();
    }

    public boolean isOfficialReleaseVersion() {
        VersionDto version = getServerVer();
        // An official release is a server version without a hash; false while there is no
        // AppServer.
        return version != null && version.getHash() == null;
    }

    public DatabaseSettingsLoggingInfo retrieveDatabaseLoggingSettings() {
        return appServer == null ? null : appServer.retrieveDatabaseLoggingSettings();
    }

    public void updateDatabaseLoggingSettings(DatabaseSettingsLoggingInfo databaseLoggingSettingsInfo) {
        if (appServer != null)
            appServer.updateDatabaseLoggingSettings(databaseLoggingSettingsInfo);
    }

    public void enableLogging(boolean value) throws Exception {
        // Changes only the static flag, for the whole process; absserver.properties is left as it
        // is.
        databaseLogging = value;
    }

    public ICallbackObjectServerElements getCallbackObjectServerElements() {
        // Always null here.
        return null;
    }

    public void setDefaultDirectoryImportExport(String dirName) {
        defaultDirectoryImportExport = dirName;
    }

    public String getTablespaceName() {
        return tablespaceName;
    }

    public void setTablespaceName(String tableSpaceSCYFileName) {
        tablespaceName = tableSpaceSCYFileName;
    }

    public String getDataTblspaceName() {
        return dataTblspaceName;
    }

    public void setDataTblspaceName(String tableSpaceForDataFileName) {
        dataTblspaceName = tableSpaceForDataFileName;
    }

    // ----------------------------------------------------------------- database administration

    /** Seconds between two checks of the connecting thread. */
    private static final int CONNECTING_CHECK_SECONDS = 60;

    /** The thread that checks the database connection, while one is asked for; else null. */
    private Thread connectingThread;

    /**
     * @return the database tool of the server's last start: DBTool's jobs on this server's database
     */
    private static DBToolOracle dbTool() {
        // The NamingException is turned into an unchecked one, so the delegating methods below
        // need not declare it.
        try {
            return (DBToolOracle) DBToolOracle.getInstance();
        } catch (NamingException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    /**
     * Makes the database tool of this start on the server's database, its user and its settings
     * (OracleHome, the Oracle home whose sqlplus runs the update scripts). The folders of the run
     * scripts and of the scripts' logs are made when missing.
     */
    private DBToolOracle openDBTool() throws Exception {
        // Both folders are made before the tool is built, with mkdirs leaving existing ones alone.
        new File(ABSFolders.getInstance().getSQLScriptsCompletedFolder()).mkdirs();
        new File(ABSFolders.getInstance().getSQLScriptsLogFolder()).mkdirs();
        DBToolOracle dbTool = new DBToolOracle(FrameServer.getInstance());
        PropertiesChecked settings = new PropertiesChecked();
        // The tool gets all server properties as its settings, on top of the user, password and
        // URL passed one by one.
        settings.putAll(properties);
        dbTool.setDatabaseParameters(getDBUser(), properties.getProperty("db.password", ""), getDBConnectionURL(), settings);
        return dbTool;
    }

    /**
     * The automatic update of the start. A failure is logged (a failed script with its log) and the
     * server starts on the database as it is; the version check then tells of a database that is
     * behind.
     */
    private void updateDatabaseAtStart() {
        try {
            updateDatabase(false);
        } catch (ServerArchipelException ex) {
            // A ServerArchipelException is only a warning; an empty message is replaced by a
            // pointer to the script's log written earlier.
            log.warn("The database was not updated: "
                    + (ex.getMessage() == null || ex.getMessage().isEmpty() ? "a script failed, see its log above" : ex.getMessage()));
        } catch (Exception ex) {
            // Any other failure is an error logged with its stack trace; the start goes on either
            // way.
            log.error("The database could not be updated", ex);
        }
    }

    /**
     * Updates the database with the update scripts of the scripts folder that it hasn't run yet, and
     * records the server's version as the database's.
     * @param manual true for an update asked for on the console: the scripts to run are confirmed
     *               and run under a progress bar; false for the automatic update of the start
     * @throws DBToolException when a script failed (reported already, with its log) or the user
     *                         cancelled the run
     */
    public void updateDatabase(boolean manual) throws Exception {
        DBTool dbTool = dbTool();
        // The last script is found from the SQL files before the versions are read. The database's
        // and the server's versions then decide what updateDB runs; the last two flags are always
        // opposites.
        dbTool.fillLastScriptBasedOnSQLFilesFound();
        retrieveVersions();
        if (appServer != null)
            appServer.retrieveDBVersions();
        dbTool.updateDB(getDBVersion(), getServerVer(), manual, !manual);
    }

    public void compileObjects() throws ServerArchipelException {
        int invalid = dbTool().compileInvalidObjectsWrapper();
        // Any count other than 0 is an error naming it, e.g. "3 object(s) of the database stay
        // invalid".
        if (invalid != 0)
            throw new ServerArchipelException("", invalid + " object(s) of the database stay invalid");
    }

    /**
     * @return the databases of the server's database folder; those whose names break the naming
     *         convention are logged and left out
     */
    public ArrayList<String> getDatabaseNames() throws ServerArchipelException {
        DBToolOracle dbTool = dbTool();
        // initDatabases answers the names that break the convention; these are only logged, and
        // getDatabases answers the list.
        ArrayList<String> wrongNames = dbTool.initDatabases();
        if (!wrongNames.isEmpty())
            log.warn("Databases whose names don't follow the naming convention: " + wrongNames);
        return dbTool.getDatabases();
    }

    public boolean connectToDatabase(String sid, String user, String pwd, boolean closeOldConnection) throws ServerArchipelException {
        // Handed to the database tool, like most calls below; each throws IllegalStateException
        // when the tool's instance can't be looked up.
        return dbTool().connectToDatabase(sid, user, pwd, closeOldConnection);
    }

    public ArrayList<String> getDatabaseUsers(String excludeUsers, boolean check_user_exist, String db_name) throws ServerArchipelException {
        return dbTool().getDatabaseUsers(excludeUsers, check_user_exist, db_name);
    }

    public ArrayList<String> createUserInDatabase(String userName, String pwd, String tableSpaceScyName, boolean userAbsorUserGroup) throws Exception {
        return dbTool().createUserInDatabase(userName, pwd, tableSpaceScyName, userAbsorUserGroup);
    }

    public ArrayList<String> createSortingUserInDatabase(String sortingUserId, String sortingUserPwd, String sortingUserHasBeenCreatedFor, String sortingUserTableSpace) throws Exception {
        return dbTool().createSortingUserInDatabase(sortingUserId, sortingUserPwd, sortingUserHasBeenCreatedFor, sortingUserTableSpace);
    }

    public ArrayList<String> dropUserFromDatabase(String userName, String userSchema, boolean cascade) throws Exception {
        // The short form, which never cleans the log.
        return dropUserFromDatabase(userName, userSchema, cascade, false);
    }

    public ArrayList<String> dropUserFromDatabase(String userName, String userSchema, boolean cascade, boolean cleanLog) throws Exception {
        return dbTool().dropUserFromDatabase(userName, userSchema, cascade, cleanLog);
    }

    public void rebuildIndexes(String tablespaceName, String schemaOfindexing) throws ServerArchipelException {
        dbTool().rebuildIndexes(tablespaceName, schemaOfindexing);
    }

    public void analyseSchema(String tablespaceName, String schemaOfindexing) throws ServerArchipelException {
        dbTool().analyseSchema(tablespaceName, schemaOfindexing);
    }

    public String retrieveBackupLocation(String schema, String connected_user) throws ServerArchipelException {
        return dbTool().retrieveBackupLocation(schema, connected_user);
    }

    public void updateBackupLocation(String schema, String connected_user, String location) throws ServerArchipelException {
        dbTool().updateBackupLocation(schema, connected_user, location);
    }

    public boolean retrieveBackupPermission(String schema, String connected_user, String location, int operation) throws ServerArchipelException {
        return dbTool().retrieveBackupPermission(schema, connected_user, location, operation);
    }

    public boolean retreiveBeckupDirectoryAccessForNormalConnection(String schema, String location, boolean throwException) throws ServerArchipelException {
        return dbTool().retreiveBeckupDirectoryAccessForNormalConnection(schema, location, throwException);
    }

    public ArrayList<String> retreiveBackupFileNamesFromBackupLocation(String schema, String location, String extensions) throws ServerArchipelException {
        return dbTool().retreiveBackupFileNamesFromBackupLocation(schema, location, extensions);
    }

    public void grantOrRevokeBackupPermission(boolean grantPermission, String schema, String connected_user, String directory) throws ServerArchipelException {
        dbTool().grantOrRevokeBackupPermission(grantPermission, schema, connected_user, directory);
    }

    public String retrieveDatabaseSCN(String connected_user) throws ServerArchipelException {
        return dbTool().retrieveDatabaseSCN(connected_user);
    }

    public String retrieveDBVersion(String connected_user) throws ServerArchipelException {
        return dbTool().retrieveDBVersion(connected_user);
    }

    public void startDataPumpExport(String connectedUser, String customerCode, String languageCode, String backupDirectory, boolean includeData) throws ServerArchipelException {
        dbTool().startDataPumpExport(connectedUser, customerCode, languageCode, backupDirectory, includeData);
    }

    public void startDataPumpImport(String location, String aimedCustomerCode, String pathWithFileNameToPlaceLogFile, String remapScheme, String dropScheme) throws ServerArchipelException {
        dbTool().startDataPumpImport(location, aimedCustomerCode, pathWithFileNameToPlaceLogFile, remapScheme, dropScheme);
    }

    public void actionsAfterImport(String remapScheme, String importedUser) throws Exception {
        dbTool().actionsAfterImport(remapScheme, importedUser);
    }

    /**
     * @return whether the database's PL/SQL code writes no log (setting db.noPlSqlLog)
     */
    public boolean isNoPlSqlLog() throws ServerArchipelException {
        // Read from the properties of the last start; false by default.
        return Boolean.parseBoolean(properties.getProperty("db.noPlSqlLog", "false"));
    }

    public ArrayList<String> getAllTableNames(String schema, String tableName) throws Exception {
        return dbTool().getAllTableNames(schema, tableName);
    }

    public ArrayList<String> getAllI_TableNames(String schema, String tableName) throws Exception {
        return dbTool().getAllI_TableNames(schema, tableName);
    }

    public String getlastScriptOfCurrentVersion() {
        return dbTool().getlastScriptOfCurrentVersion();
    }

    /**
     * @param timeout the longest time, in seconds, that the database may take to answer
     */
    public boolean doDBConsistencyCheck(CallbackObject callBackObject, long timeout) {
        return dbTool().doCheck(callBackObject, timeout);
    }

    public String getOpenTransactions() throws Exception {
        return dbTool().getOpenTransactions();
    }

    public String getUserDatabaseVersion(String user, String pwd) throws Exception {
        return dbTool().getUserDatabaseVersion(user, pwd);
    }

    public String getUserCustomerCode(String user, String pwd) throws Exception {
        return dbTool().getUserCustomerCode(user, pwd);
    }

    /**
     * @return what the last consistency check found missing
     */
    public ArrayList getDBConsistencyCheck() {
        return dbTool().getMissingObjects();
    }

    public String getDataTS(String tablespaceName, String schema) throws ServerArchipelException {
        return dbTool().getDataTS(tablespaceName, schema);
    }

    public int afterScriptExecutionAction(File scriptFile, String schema) throws ServerArchipelException {
        return dbTool().afterScriptExecutionAction(scriptFile, schema);
    }

    /**
     * Starts a thread that checks the database connection every minute and logs when the database
     * can't be reached.
     */
    public synchronized void startConnectingThread() {
        // Only one checker runs at a time; a second call while one exists does nothing.
        if (connectingThread != null)
            return;
        connectingThread = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                // Each round borrows a pool connection and gives it back at once; isValid waits at
                // most CONNECTING_CHECK_SECONDS for the answer.
                try (Connection con = dataSource.getConnection()) {
                    if (!con.isValid(CONNECTING_CHECK_SECONDS))
                        log.warn("The database connection isn't valid");
                } catch (Exception ex) {
                    log.warn("The database can't be reached: " + ex.getMessage());
                }
                try {
                    // An interrupt ends the thread here. One that arrives during the check leaves
                    // the flag set, so the loop test stops the thread.
                    Thread.sleep(CONNECTING_CHECK_SECONDS * 1000L);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        }, "ConnectingThread");
        // Daemon, so the checker never keeps the JVM alive at exit.
        connectingThread.setDaemon(true);
        connectingThread.start();
    }

    public synchronized void stopConnectingThread() {
        if (connectingThread != null) {
            // The interrupt only asks the thread to end. The field is cleared at once, so a new
            // checker may start before the old one has finished.
            connectingThread.interrupt();
            connectingThread = null;
        }
    }

    public String getSqlPlusPath() throws ServerArchipelException {
        return dbTool().getSqlPlusPath();
    }
}
