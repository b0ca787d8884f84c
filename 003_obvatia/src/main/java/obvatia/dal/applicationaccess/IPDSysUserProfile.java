package obvatia.dal.applicationaccess;

/**
 * Persistence of the system users.
 */
public interface IPDSysUserProfile {
}
