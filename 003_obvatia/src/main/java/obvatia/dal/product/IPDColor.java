package obvatia.dal.product;

/**
 * Persistence of the colours of emblems and products.
 */
public interface IPDColor {
}
