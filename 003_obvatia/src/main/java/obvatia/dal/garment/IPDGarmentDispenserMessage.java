package obvatia.dal.garment;

/**
 * Persistence of the garment-dispenser messages.
 */
public interface IPDGarmentDispenserMessage {
}
