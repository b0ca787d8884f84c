package obvatia.dal.garment;

import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the stock rooms and what they hold.
 */
public interface IPDStockRoom {

    /**
     * @param productID the product counted; -1 for all
     * @param unique whether to count the unique items (else the items without an ID)
     * @param sizeDefinitionID the size counted; -1 for all
     * @return how many items the stock room location holds
     */
    public long getActualStockPerStandardLocation(long stockRoomLocationID, long productID, boolean unique, long sizeDefinitionID)
            throws ServerArchipelException;
}
