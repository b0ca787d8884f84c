package obvatia.dal.garment;

/**
 * Persistence of the plants' hand-held devices.
 */
public interface IPDMobileDevice {
}
