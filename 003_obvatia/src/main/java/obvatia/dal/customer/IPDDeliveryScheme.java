package obvatia.dal.customer;

/**
 * Persistence of the delivery schemes.
 */
public interface IPDDeliveryScheme {
}
