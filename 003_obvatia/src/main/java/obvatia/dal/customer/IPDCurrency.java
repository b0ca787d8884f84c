package obvatia.dal.customer;

/**
 * Persistence of the currencies.
 */
public interface IPDCurrency {
}
