package obvatia.dal.delivery;

/**
 * Persistence of the statuses.
 */
public interface IPDStatus {
}
