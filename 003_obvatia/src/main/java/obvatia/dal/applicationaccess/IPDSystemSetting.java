package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.SystemSetting;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Reads and writes the system settings of the plants (table SYSTEMSETTING).
 */
public interface IPDSystemSetting {

    /**
     * Fills the setting named by its plant and name with its stored ID, value, type, maximum value
     * and default flag.
     * @param ss the setting, with plant and name set
     * @throws ServerArchipelException NoDataFoundException when the plant has no such setting
     */
    public void loadInfo(SystemSetting ss) throws ServerArchipelException;

    /**
     * Stores the value of a loaded setting.
     * @param ss the setting, with its ID and new value
     * @throws ServerArchipelException NoDataFoundException when the setting no longer exists
     */
    public void store(SystemSetting ss) throws ServerArchipelException;

    /**
     * @return every system setting of every plant, each with its plant's ID and code
     */
    public ArrayList<SystemSetting> getAllSystemSettings() throws ServerArchipelException;
}
