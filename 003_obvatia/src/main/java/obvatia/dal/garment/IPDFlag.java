package obvatia.dal.garment;

/**
 * Persistence of the flags of garments and unique items.
 */
public interface IPDFlag {
}
