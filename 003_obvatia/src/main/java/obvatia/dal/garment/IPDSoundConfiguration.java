package obvatia.dal.garment;

/**
 * Persistence of the scan stations' sound configurations.
 */
public interface IPDSoundConfiguration {
}
