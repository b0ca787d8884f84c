package obvatia.dal.garment;

/**
 * Persistence of the garment dispensers.
 */
public interface IPDGarmentDispenser {
}
