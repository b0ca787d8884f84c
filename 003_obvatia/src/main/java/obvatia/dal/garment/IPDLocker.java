package obvatia.dal.garment;

/**
 * Persistence of the lockers.
 */
public interface IPDLocker {
}
