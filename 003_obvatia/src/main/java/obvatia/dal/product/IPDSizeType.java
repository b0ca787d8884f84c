package obvatia.dal.product;

/**
 * Persistence of the size types.
 */
public interface IPDSizeType {
}
