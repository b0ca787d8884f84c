package obvatia.dal.garment;

import java.util.ArrayList;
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

    /**
     * Creates the inventory line with all its values.
     * @return the new line's ID
     */
    public long createInfo(WearerInventory wearerInventory) throws ServerArchipelException;

    /**
     * Creates the inventory line with all its values.
     */
    public void create(WearerInventory wearerInventory) throws ServerArchipelException;

    /**
     * Loads the line with its values; product, size and finishing method carry their IDs.
     */
    public void loadInfo(WearerInventory wearerInventory) throws ServerArchipelException;

    /**
     * @return the inventory lines of the wearer's employment (the wearer's), loaded as loadInfo does
     */
    public java.util.ArrayList<WearerInventory> getInfoWearerInventory(long wearerEmploymentID) throws ServerArchipelException;

    /**
     * @return the employment's lines in force, with their product and size codes and legacy codes
     */
    public java.util.ArrayList<WearerInventory> getWInvForInitialUpload(long wearerEmploymentID) throws ServerArchipelException;

    /**
     * @param personalNumber the wearer number (a Long) when useWearerIDField is 0, else the admin number
     * @return the line of the wearer of the customer of the number for the product, size and
     *         finishing method; null when there is none
     */
    public WearerInventory getWearerInventoryForGD(long customerNumber, Object personalNumber, String productCode, String sizeCode,
            long finishingMethodID, int useWearerIDField) throws ServerArchipelException;

    /**
     * Moves the wearer's lines that start on the wearer's old active date to the new one, and those
     * that end on the old inactive date to the new one.
     */
    public void updateInventoriesForGDWearer(long wearerID, Date oldDateActive, Date oldDateInactive, Date newDateActive, Date newDateInactive)
            throws ServerArchipelException;

    /**
     * Ends the inventory lines of the IDs on the date.
     */
    public void updateWearerInventoriesDateInactive(java.util.ArrayList<Long> wearerInventoryIDs, Date dateInactive) throws ServerArchipelException;

    /**
     * Sets the line's dispense credit and whether its garments are personalized ("Y"/"N").
     */
    public void updateWearerInventoryForGD(long wearerInventoryID, int dispenseCredit, String personalized) throws ServerArchipelException;

    /**
     * @return the wearer's inventory lines active on the date, each with its product, size and finishing method
     */
    public ArrayList getInfoWearerInventoryForPDA(long wearerEmploymentID, Date date) throws ServerArchipelException;
}
