package obvatia.dal.garment;

import obvatia.bl.garment.WearerInventory;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence of the lines of the wearers' inventories (WEARERINVENTORY).
 */
public interface IPDWearerInventory {

    /**
     * Loads the line's product, size and finishing method (their ids).
     */
    public void loadProdSizeFmIDs(WearerInventory wearerInventory) throws ServerArchipelException;

    /**
     * @return the id of the wearer's line of the product in the size and finishing method; 0 when
     *         there is none
     */
    public long getWearerInventoryID(long wearerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;

    /**
     * Creates a line of the wearer for the product in the size and finishing method.
     * @return the new line's id
     */
    public long create(long wearerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;

    /**
     * Records a change of the line: the product list line it is charged on, the kind of the change
     * and its day.
     */
    public void updateMutation(long wearerInventoryID, long plpcID, int mutationType, Date mutationDate) throws ServerArchipelException;

    /**
     * Loads the line's finishing method (its id).
     */
    public void loadFmID(WearerInventory wearerInventory) throws ServerArchipelException;

    /**
     * @return whether garments of the line are still expected back (REMAININGQTY above 0) and the
     *         line is in force on the day (no ENDDATE before it)
     */
    public boolean checkItemsExpectedForReturnOnWearerInventory(long wearerInventoryID, Date date) throws ServerArchipelException;

    /**
     * @param wearerID the wearer (the id of the wearer employment)
     * @return the products of the wearer's lines in force on the day whose product sort group has
     *         the code: per product its id, code and description
     */
    public java.util.List<obvatia.dto.DTOCodeDouble> getWearerInventoryProductsForProductSortGroup(long wearerID, String productSortGroupCode,
            Date date) throws ServerArchipelException;

    /**
     * @return the wearer's lines of the product in force on the day: per line its id, its size's
     *         code, and as second number its size's id
     */
    public java.util.List<obvatia.dto.DTOCodeDouble> getWearerInventorySizesForProduct(long wearerID, long productID, Date date)
            throws ServerArchipelException;
}
