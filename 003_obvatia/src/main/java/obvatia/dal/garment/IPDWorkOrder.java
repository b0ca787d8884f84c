package obvatia.dal.garment;

/**
 * Persistence of the work orders.
 */
public interface IPDWorkOrder {
}
