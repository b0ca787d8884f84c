package obvatia.dal.applicationaccess;

/**
 * Persistence of the user groups.
 */
public interface IPDUserGroup {
}
