package obvatia.dal.garment;

/**
 * Persistence of the garment pictures.
 */
public interface IPDImage {
}
