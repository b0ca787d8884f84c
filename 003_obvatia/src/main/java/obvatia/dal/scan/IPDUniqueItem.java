package obvatia.dal.scan;

import obvatia.bl.customer.Language;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the unique items (UNIQUEITEM).
 */
public interface IPDUniqueItem {

    /**
     * @return the pool item with the ID code, with its product's code and the descriptions of its
     *         product, size and finishing method in the language; null when there is no such pool
     *         item
     */
    public UniqueItemPool getUniqueItemPoolByPrimaryID(String primaryID, Language language) throws ServerArchipelException;

    /**
     * Puts the item at the distribution point.
     */
    public void setDistributionPoint(long uniqueItemID, long distributionPointID) throws ServerArchipelException;

    /**
     * @return the items stored at the active stock location, by ID code, each with its customer's
     *         number and name and its product's code
     */
    public ArrayList<UniqueItem> getUniqueItemsOfActiveStockLocation(long activeStockLocationID) throws ServerArchipelException;

    /**
     * @return the item with the ID code, with its customer's number and name and its product's
     *         code; null when there is no such item
     */
    public UniqueItem getUniqueItemByPrimaryID(String primaryID) throws ServerArchipelException;

    /**
     * @return how many customers the items stored at the active stock location belong to
     */
    public long getNoOfCustomersAtActiveStockLocation(long activeStockLocationID) throws ServerArchipelException;

    /**
     * @return how many products in a size the items stored at the active stock location are
     */
    public long getNoOfProductSizesAtActiveStockLocation(long activeStockLocationID) throws ServerArchipelException;

    /**
     * @param loadFixedInfo whether to load its fixed info (last issue, quality grade) too
     * @return the item of the ID with what the storage of a mat in the hive checks: its product,
     *         its customer's product list, status, distribution point (with its delivery point),
     *         department and hive location; null when there is none
     */
    public UniqueItemPool getUniqueItemForScanMatStorage(String idCode, boolean loadFixedInfo) throws ServerArchipelException;

    /**
     * @return whether the mat of the ID was quit (taken out of circulation)
     */
    public boolean isLogoMatQuit(String idCode) throws ServerArchipelException;

    /**
     * @return the item stored in the hive location (its id and ID); null when none is
     */
    public UniqueItemPool getUniqueItemStoredInActiveStockLocation(long activeStockLocationID) throws ServerArchipelException;

    /**
     * @return whether the item of the ID went out of the hive for bulk packing since it was stored
     *         there last (its latest hive scan is an out-scan, transaction type 8 or 104)
     */
    public boolean isIDCodeAlreadyScannedForBPA(String idCode) throws ServerArchipelException;

    /**
     * @return the item stored at the bulk packing line's hive location (its id); null when none is
     */
    public UniqueItem getUniqueItemForRouteControlBulkPacking(long routeControlBulkPackingID) throws ServerArchipelException;

    public void loadInfo(UniqueItem uniqueItem) throws ServerArchipelException;

    /**
     * Writes the item's moves: hive location, stay, scans and distribution points.
     */
    public void storeInfo(UniqueItem uniqueItem) throws ServerArchipelException;

    /**
     * @return the id of the item of the ID in the business unit; 0 when there is none
     */
    public long getUniqueItemByIDCode(long businessUnitID, String idCode) throws ServerArchipelException;

    /**
     * @return the unique item of the ID code as the stock knows it: its status, product, size,
     *         customer, whether the customer owns it, and its fixed info (quality grade and the stock
     *         room location it is stored at, null when none); null when there is no such item
     */
    public UniqueItem getUniqueStockItemByPrimaryID(String primaryID) throws ServerArchipelException;

    /**
     * Stores the item at the stock room location.
     */
    public void setStockRoomLocation(long uniqueItemID, long stockRoomLocationID) throws ServerArchipelException;
}
