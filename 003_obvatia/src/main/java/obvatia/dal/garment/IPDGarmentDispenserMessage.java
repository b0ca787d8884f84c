package obvatia.dal.garment;

import obvatia.bl.garment.GarmentDispenserMessage;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the messages the garment dispensers send.
 */
public interface IPDGarmentDispenserMessage {

    public long create(GarmentDispenserMessage message) throws ServerArchipelException;

    public void load(GarmentDispenserMessage message) throws ServerArchipelException;

    /**
     * @return the ID of the message of the code (the dispenser's notification ID); -1 when there is none
     */
    public long getGDMForCode(String code) throws ServerArchipelException;
}
