package obvatia.dal.applicationaccess;

/**
 * Persistence of the workstations.
 */
public interface IPDWorkstation {
}
