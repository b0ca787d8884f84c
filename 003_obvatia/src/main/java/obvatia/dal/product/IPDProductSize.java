package obvatia.dal.product;

/**
 * Persistence of the product sizes.
 */
public interface IPDProductSize {
}
