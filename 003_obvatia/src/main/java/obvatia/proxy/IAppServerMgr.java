package obvatia.proxy;

import obvatia.bl.applicationaccess.DialogUseLogKey;
import obvatia.bl.applicationaccess.DialogUseLogValue;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.UserSession;
import obvatia.diagnostics.ApplicationServerDiagnosticsConfiguration;
import obvatia.exceptions.ServerArchipelException;

import com.healthmarketscience.rmiio.RemoteInputStream;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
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

    public void logout(String sessionUUID);

    public boolean hasModuleForPlant(String plantCode, String moduleCode);

    public String getModuleValueForPlant(String plantCode, String moduleCode);

    public Object getSettingValue(Plant plant, String settingName) throws ServerArchipelException;

    public boolean getBooleanSettingValue(Plant plant, String settingName) throws ServerArchipelException;

    public int getIntSettingValue(Plant plant, String settingName) throws ServerArchipelException;

    public String getStringSettingValue(Plant plant, String settingName) throws ServerArchipelException;

    public Float getFloatSettingValue(Plant plant, String settingName) throws ServerArchipelException;

    public boolean isSettingUsedAsDefault(Plant plant, String settingName) throws ServerArchipelException;

    public String getSysUserName(long sysUserID);

    public String getCompanyShortName();

    public String getDatabaseCode();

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
}
