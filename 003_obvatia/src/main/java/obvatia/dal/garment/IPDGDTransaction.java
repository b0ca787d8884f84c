package obvatia.dal.garment;

/**
 * Persistence of the garment-dispenser transactions.
 */
public interface IPDGDTransaction {
}
