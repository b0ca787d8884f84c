package obvatia.dal.garment;

import obvatia.bl.garment.GarmentDispenser;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence of the garment dispensers.
 */
public interface IPDGarmentDispenser {

    public void loadInfo(GarmentDispenser garmentDispenser) throws ServerArchipelException;

    /**
     * @param customerPool true for the dispensers of the customer's pool alone
     * @return the code of the customer's first dispenser (by code); null when it has none
     */
    public String getFirstGarmentDispenserCode(long customerID, boolean customerPool) throws ServerArchipelException;

    /**
     * @return the code of the dispenser of the wearer; null when the wearer has none
     */
    public String getFirstGarmentDispenserCodeFromWearer(long wearerID) throws ServerArchipelException;

    /**
     * @return the customer's dispenser of the code; null when it has none
     */
    public GarmentDispenser getGarmentDispenserForCode(long customerID, String code) throws ServerArchipelException;

    /**
     * @return the customer's first dispenser; null when it has none
     */
    public GarmentDispenser getGarmentDispenserForCustomer(long customerID) throws ServerArchipelException;

    /**
     * @return the customer's first dispenser of its pool; null when it has none
     */
    public GarmentDispenser getGarmentDispenserForCustomerPool(long customerID) throws ServerArchipelException;

    /**
     * @return the customer's first dispenser at the delivery point; null when it has none there
     */
    public GarmentDispenser getGarmentDispenserForDeliveryPoint(long customerID, long deliveryPointID) throws ServerArchipelException;

    /**
     * @param minCode the lowest code, null or empty for no lower bound
     * @param maxCode the highest code, null or empty for no upper bound
     * @return the customer's dispensers in the range of codes, by code
     */
    public ArrayList<GarmentDispenser> getGarmentDispensersForInitialUpload(long customerID, String minCode, String maxCode)
            throws ServerArchipelException;

    /**
     * @return the interface type of the customer's garment dispensers; 0 when it has none
     */
    public int getInterfaceTypeGarmentDispenser(long customerID) throws ServerArchipelException;

    /**
     * @return the customer's dispensers that have their own Walk-and-Closet folder
     */
    public List<GarmentDispenser> getSpecificWnCGarmentDispensers(long customerID) throws ServerArchipelException;

    /**
     * @return whether one of the customer's dispensers works with the secondary ID codes
     */
    public boolean hasGarmentDispenserForSecondaryID(long customerID) throws ServerArchipelException;
}
