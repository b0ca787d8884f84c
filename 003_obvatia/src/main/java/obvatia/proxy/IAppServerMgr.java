package obvatia.proxy;

import obvatia.bl.applicationaccess.DialogUseLogKey;
import obvatia.bl.applicationaccess.DialogUseLogValue;
import obvatia.exceptions.ServerArchipelException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The application server's own calls, as clients reach them.
 */
public interface IAppServerMgr {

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
}
