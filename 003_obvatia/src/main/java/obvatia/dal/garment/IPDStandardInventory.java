package obvatia.dal.garment;

/**
 * Persistence of the standard inventories of the wearer functions.
 */
public interface IPDStandardInventory {
}
