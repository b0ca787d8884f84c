package obvatia.bl;

import obvatia.bl.plant.Plant;
import obvatia.bl.session.DatabaseSettingsLoggingInfo;
import obvatia.callback.CallbackObject;
import obvatia.callback.server.ICallbackObjectServerElements;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.IServerUI;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Server lifecycle, database administration, licensing and bookkeeping of connected users and
 * plant processes.
 */
public interface IServerMgr {
    /** Name of file in which server properties are stored*/
    public final static String PROPERTIES_FILENAME = "absserver.properties";
    public final static String UPDATE_PROCEDURE = "procedure";

    public int getServerState();
    
    public void startServer();
    public boolean stopServer();
    public void refresh();
    public void disconnect(long userID);
    public void killProcessExecution (long userID);
    public void setServerUI(IServerUI serverUI);
    public boolean hasConnectedUsers();
    /** Return if the key is checked or not.*/
    public boolean isKeyCheck();
    public void compileObjects()throws ServerArchipelException;
   
    public ArrayList<String> getDatabaseNames()throws ServerArchipelException;
    /**
     * Returns a boolean and can also throw ServerArchipelException, so callers must handle both
     * outcomes.
     */
    public boolean connectToDatabase(String sid,String user,String pwd, boolean closeOldConnection)throws ServerArchipelException;
    /**
     * excludeUsers is a single String, not a list.
     */
    public ArrayList<String> getDatabaseUsers(String excludeUsers, boolean check_user_exist, String db_name)throws ServerArchipelException;
    /**
     * Declares plain Exception rather than ServerArchipelException, so callers must catch
     * Exception. dropUserFromDatabase and actionsAfterImport do the same.
     */
    public ArrayList<String> createUserInDatabase(String userName,String pwd,String tableSpaceScyName,boolean userAbsorUserGroup)throws Exception;
    public ArrayList<String> createSortingUserInDatabase(String sortingUserId, String sortingUserPwd, String sortingUserHasBeenCreatedFor, String sortingUserTableSpace)throws Exception;
    public ArrayList<String> dropUserFromDatabase(String userName, String userSchema, boolean cascade)throws Exception;
    /**
     * Overload of dropUserFromDatabase with an extra cleanLog flag.
     */
    public ArrayList<String> dropUserFromDatabase(String userName, String userSchema, boolean cascade, boolean cleanLog)throws Exception;
    public void rebuildIndexes(String tablespaceName,String schemaOfindexing)throws ServerArchipelException;
    public void analyseSchema(String tablespaceName,String schemaOfindexing)throws ServerArchipelException;
    public String retrieveBackupLocation(String schema, String connected_user)throws ServerArchipelException;
    public void updateBackupLocation(String schema, String connected_user, String location)throws ServerArchipelException;
    public boolean retrieveBackupPermission(String schema, String connected_user, String location, int operation)throws ServerArchipelException;
    public boolean retreiveBeckupDirectoryAccessForNormalConnection(String schema, String location, boolean throwException)throws ServerArchipelException;
    /**
     * extensions is a single String, not a list.
     */
    public ArrayList<String> retreiveBackupFileNamesFromBackupLocation(String schema, String location, String extensions)throws ServerArchipelException;
    public void grantOrRevokeBackupPermission(boolean grantPermission, String schema, String connected_user, String directory)throws ServerArchipelException;
    public String retrieveDatabaseSCN(String connected_user)throws ServerArchipelException;
    public String retrieveDBVersion(String connected_user)throws ServerArchipelException;
    /**
     * includeData is the only flag on export; import takes its remap and drop schemes as strings.
     */
    public void startDataPumpExport(String connectedUser, String customerCode, String languageCode, String backupDirectory, boolean includeData)throws ServerArchipelException;
    public void startDataPumpImport(String location, String aimedCustomerCode, String pathWithFileNameToPlaceLogFile, String remapScheme, String dropScheme)throws ServerArchipelException;
    public void actionsAfterImport(String remapScheme,String importedUser)throws Exception;
    public boolean isNoPlSqlLog()throws ServerArchipelException;
    public ArrayList<String> getAllTableNames(String schema, String tableName) throws Exception;
    public ArrayList<String> getAllI_TableNames(String schema, String tableName) throws Exception;
    public String getlastScriptOfCurrentVersion();
    /**
     * The signature gives no unit for timeout.
     */
    public boolean doDBConsistencyCheck(CallbackObject callBackObject,long timeout);
    public String getOpenTransactions()throws Exception;
    public boolean isDebugWorkingMode()throws ServerArchipelException;

    /**
     * Returns user database version, by passing user name and user password.
     * @param user                database user
     * @param pwd                 user's password.
     * @return                    user database version.
     * @throws Exception
     */
    public String getUserDatabaseVersion(String user, String pwd) throws Exception;
     /**
     * Returns customer code for specified user by passing user and password.
     * @param user                database user.
     * @param pwd                 user's password.
     * @return                    customer code.
     * @throws Exception
     */
    public String getUserCustomerCode(String user, String pwd) throws Exception;
    /**
     * Returns the list of customer codes and language codes from the license file.
     * First must be customer name and the second language code.
     * @return List of customer code and language code.
     * @throws ServerArchipelException
     */
    public List<String> getCustomerCodeAndLanguageCodeFromLicenseFile() throws ServerArchipelException;
    /**
     * Returns the list of plants from the license file.
     * @return List of plants.
     * @throws ServerArchipelException
     */
      public List<Plant> getAllPlantCodeFromLicenseFile() throws ServerArchipelException;

    /**
     * This method verifies if server has started processes that are still
     * running.
     *
     * @return boolean true if has in progress process, false otherwise.
     */
    public boolean hasInProgressProcesses() throws ServerArchipelException;
    /**
     * Returns java.util.Date, while the plant process methods take java.sql.Timestamp.
     */
    public Date getDateOfServer();
    
    public String getDBSid();
    public String getDBUser();
    public String getDBConnectionURL();
    /** Set the directory from which the server have to import or in which directory the server have to make an export.*/
    public void setDefaultDirectoryImportExport(String dirName);
    public void enableLogging(boolean value)throws Exception;
    public ICallbackObjectServerElements getCallbackObjectServerElements();
    /**Returns a string that describes DBupdate type.*/
    public String getDBUpdateType();
    public VersionDto getDBVersion()throws ServerArchipelException;
    // retrive and set the database and the server versions
    public void retrieveVersions() throws ServerArchipelException;
     /**
     * Retrieves the logging setting for LogInfo and Messaging for the data-base.
     * @return                   Current database logging settings info.
     */
    public DatabaseSettingsLoggingInfo retrieveDatabaseLoggingSettings();
     /**
     * Updates the logging settings for the data-base.
     * @param databaseLoggingSettingsInfo  
     *                              Updated DatabaseSettingsLoggingInfo.
     */
    public void updateDatabaseLoggingSettings(DatabaseSettingsLoggingInfo databaseLoggingSettingsInfo);
    /** Return a list of object with the missing columns, missing tables missing packages ecc.*/
    public ArrayList getDBConsistencyCheck();

    /**
     * Check if a modules which is licensed is present on the license file.
     * @param category
     * @param module
     * @return the availability of the module
     */
    public int checkForModuleAvailability(String category, String module);

    /**
     *
     * @param category
     * @param module4Counter the list of modules the cout all together as one
     * @return the difference between the max count of the counter modules and the count number saved inside
     * the database 
     */
    public int checkOneOfTheModulesAvailability(String category, String... module4Counter);


    /**
     * cache the list of modules / counters
     * @return
     */
    public Map<String, Map<String, String>>  cacheModuleLists();

    /**
     *
     * @param fileName
     * @param moduleName
     * @return the  value from the license file of a module name or null if not abailable 
     */
    public  String getModuleValue(String fileName, String moduleName);
    
    /**
     * Interface methods are implicitly public, so the missing modifier changes nothing.
     */
    boolean isEnterpriseModuleEnabled();
    public String getDataTS(String tablespaceName, String schema)throws ServerArchipelException;
    /**
     * Actions after a subsequent script is executed. 
     * @param scriptFile
     * @return
     * @throws ServerArchipelException
     */
    public int afterScriptExecutionAction(File scriptFile, String schema)throws ServerArchipelException;
    public VersionDto getServerVer();
    public String getDataTblspaceName();
    public void setDataTblspaceName(String tableSpaceForDataFileName);
    public String getTablespaceName();
    public void setTablespaceName(String tableSpaceSCYFileName);
    /**
     * startConnectingThread and stopConnectingThread form a pair.
     */
    public void startConnectingThread();
   public void stopConnectingThread();
   public String getSqlPlusPath() throws ServerArchipelException; 
   public void storeLicenses() throws Exception;
   /**
    * There are two separate connection limits: the full maximum and the count of active
    * connections.
    */
   public long getMaxConnectionsFull();
   public long getMaxActiveConnectionsCount();
   /**
    * Users are keyed by the long user value; removeUser also takes the address and the login
    * result.
    */
   public void addUser(String userId, long user, String address, boolean loginOK, String msg); 
   public void addUserMsgReused(String userId, long user); 
   public void updateUser(long user, String address);
    public void removeUser(long user, String address, boolean loginOK);   
    /**
     * InExecution is an int, not a boolean; updatePlantProcess takes the same int.
     */
    public void addPlantProcess(long process, String userId, String processAction, Timestamp start, Timestamp end, int InExecution);
    public void updatePlantProcess(long process, Timestamp end, int InExecution);
    public void removePlantProcess(long process);
    /** Return if the server version is an official version or a beta.*/
    public boolean isOfficialReleaseVersion();
    
}
