package obvatia.dal.scan;

/**
 * Persistence of the delivery scans.
 */
public interface IPDDeliveryScan {
}
