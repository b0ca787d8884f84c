package obvatia.dal.garment;

/**
 * Persistence of the customers' garment dispensers.
 */
public interface IPDCustomerGarmentDispenser {
}
