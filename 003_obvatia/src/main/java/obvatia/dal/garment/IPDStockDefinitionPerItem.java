package obvatia.dal.garment;

import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the stock definitions: the stock of a product and size in a stock room.
 */
public interface IPDStockDefinitionPerItem {

    /**
     * @param customerOwned whether it is the stock of customer-owned goods
     * @param customerID the customer whose stock it is; -1 for the laundry's
     * @return the stock definition
     * @throws ServerArchipelException NoDataFoundException when there is none
     */
    public StockDefinitionPerItem getStockDefinitionPerItem(long stockRoomID, long productID, long sizeDefinitionID, boolean customerOwned,
            long customerID) throws ServerArchipelException;
}
