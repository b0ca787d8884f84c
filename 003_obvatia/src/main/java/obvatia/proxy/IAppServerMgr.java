package obvatia.proxy;

import obvatia.bl.applicationaccess.DialogUseLogKey;
import obvatia.bl.applicationaccess.DialogUseLogValue;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.applicationaccess.webX.SystemUserPreference;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.UserSession;
import obvatia.callback.CallbackProgress;
import obvatia.diagnostics.ApplicationServerDiagnosticsConfiguration;
import obvatia.dto.DTOCode;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.InternalImage;

import com.healthmarketscience.rmiio.RemoteInputStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The application server's own calls, as clients reach them.
 */
public interface IAppServerMgr {

    public UserSession login(String userName, String password, boolean onlySysAdmin, String stationNumber,
            String ipAddress, int portClient, String clientVersion, boolean isConversion)
            throws java.rmi.RemoteException, ServerArchipelException;

    /**
     * Logs a user of a web service in, in a transparent session: the user's existing one on the
     * workstation from the address when there is one, else a new one.
     */
    public UserSession loginTransparentUser(String userName, String passwordDecrypted, String stationNo, String ipAddress,
            boolean reconnect) throws Exception;

    /**
     * Logs the user of a handheld app (truck-load and bulk-packing assistants) in, on the device's
     * workstation; the app's calls then carry the session's UUID.
     */
    public UserSession loginMobileUser(DTOMobileDeviceInfo mobileDeviceInfo) throws Exception;

    public void logout(String sessionUUID);

    public boolean hasModuleForPlant(String plantCode, String moduleCode);

    public String getModuleValueForPlant(String plantCode, String moduleCode);

    public Object getSettingValue(Plant plant, String settingName) throws ServerArchipelException;

    public boolean getBooleanSettingValue(Plant plant, String settingName) throws ServerArchipelException;

    public int getIntSettingValue(Plant plant, String settingName) throws ServerArchipelException;

    public boolean isDatabaseSettingsOverAllUniqueGarmentID();

    public String getStringSettingValue(Plant plant, String settingName) throws ServerArchipelException;

    public Float getFloatSettingValue(Plant plant, String settingName) throws ServerArchipelException;

    public boolean isSettingUsedAsDefault(Plant plant, String settingName) throws ServerArchipelException;

    public String getSysUserName(long sysUserID);

    public String getCompanyShortName();

    public String getDatabaseCode();

    /**
     * @return the ID of the status of the type (e.g. IN, invoices) with the code
     */
    public long getStatusID(String statusType, String statusCode, Locale locale) throws ServerArchipelException;

    /**
     * @return what the process whose callback object has the name reported since the last call
     */
    public CallbackProgress getCallbackProgress(String callbackName);

    public RemoteInputStream getFile(String fileName) throws Exception;

    public boolean removeFile(String fileName);

    public String getLogFolder();

    public void startDiagnostics(String id, String user, long duration,
            ApplicationServerDiagnosticsConfiguration applicationServerDiagnosticsConfiguration);

    public void stopDiagnostics();

    public void testAllPrices() throws ServerArchipelException;

    public boolean isUserAllowedToChangePassword(String userName, boolean forMenu) throws ServerArchipelException;

    public String getSysUserFullName(String userName);

    public void changeSystemUserPassword(String userName, String oldPassword, String newPassword,
            String retypePassword) throws ServerArchipelException;

    public String validatePassword(String password, String loginName, int userGroupPasswordComplexity,
            int userGroupMinPasswordLength) throws ServerArchipelException;

    public boolean isFileLicenseMechanism() throws ServerArchipelException;

    public List<Long> getAllPlantIDsInLicense();

    public HashMap<String, String> getSettingsForCustomer(long custId) throws ServerArchipelException;

    public Map<DialogUseLogKey, LinkedList<DialogUseLogValue>> getDialogUse();

    public void setDialogUse(Map<DialogUseLogKey, LinkedList<DialogUseLogValue>> dialogUse);

    /**
     * @return whether a licence of the server holds the LDAP login module
     */
    public boolean isLDAPModule();

    /**
     * @return the locale (index 0) and the time-zone ID (index 1) of the database settings
     */
    public ArrayList<String> getDatabaseSettingsLocaleAndTimezone();

    /**
     * @return whether the plant processes are scheduled per application-server cluster (load
     *         balancing) rather than per application server
     */
    public boolean isNewSchedulingMechanism();

    /**
     * @return the user whose name and password these are
     * @throws ServerArchipelException InvalidSysUserException when they don't match a user
     */
    public SysUserProfile checkUserPassCombination(String user, String pass) throws ServerArchipelException;

    /**
     * @return every business unit, with its plant, for the choice at a web login
     */
    public ArrayList<DTOBusinessUnit> getAllBusinessUnitsForLogin() throws ServerArchipelException;

    /**
     * @return every workstation, for the choice at a web login
     */
    public ArrayList<DTOCode> getAllWorkstationsForLogin() throws ServerArchipelException;

    /**
     * @return the preferences that the web clients keep for the user, by name
     */
    public Map<String, SystemUserPreference> getSystemUserPreferences(long sysUserID) throws ServerArchipelException;

    /**
     * Adds a workstation from a web login.
     * @return the new workstation's ID
     * @throws ServerArchipelException UniqueConstrainedException when a workstation has its code
     */
    public long addWorkstationForLogin(Workstation ws) throws ServerArchipelException;

    /**
     * @return a workstation code that no workstation has
     */
    public String getCandidateWorkstationIdentifier();

    /**
     * @param poClass the class of the image (PlantImage, ProductImage, CustomerImage)
     * @return the My Uniform Assistant image with the ID; an empty image when there is none
     */
    public InternalImage getMyUniformAssistantImage(long id, Class poClass) throws ServerArchipelException;
}
