package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.exceptions.ServerArchipelException;
/**
 * Persistence of the system users.
 */
public interface IPDSysUserProfile {

    /**
     * @param userName a login name (compared without regard to case)
     * @return the user; null when there is none of the name
     */
    public SysUserProfile getSysUserProfileByUsername(String userName) throws ServerArchipelException;

    /**
     * @return the system user of the employee of the number; null when none
     */
    public SysUserProfile getSystemUserByEmployee(long employeeNumber, boolean activeOnly) throws ServerArchipelException;
}
