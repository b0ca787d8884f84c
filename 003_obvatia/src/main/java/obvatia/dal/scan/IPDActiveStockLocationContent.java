package obvatia.dal.scan;

/**
 * Persistence of the products and customers that active stock locations hold.
 */
public interface IPDActiveStockLocationContent {
}
