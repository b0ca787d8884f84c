package obvatia.dal.scan;

import obvatia.bl.customer.Language;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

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
     * @return the item of the primary ID code in the business unit, of its kind (pool, wearer's)
     *         and loaded; null when there is none
     */
    public UniqueItem getUniqueItemByIDCode(long businessUnitID, String idCode) throws ServerArchipelException;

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

    /**
     * @return the unique item of the ID code as a return to stock needs it: a UniqueItemPool (POOLITEM
     *         1), a UniqueItemNonPool with its wearer's inventory line (2) or a UniqueItem (0), with its
     *         customer, related and last customer, product, size, finishing method, status, residual value, washes
     *         and its fixed info (last issue, days in circulation before it, replacement prices,
     *         quality grade, stock room location); null when there is no such item
     */
    public UniqueItem getUniqueItemForReturnToStock(String idCode) throws ServerArchipelException;

    /**
     * Stores the return of the item: its status (of type UI) and residual value; an item back in
     * stock leaves its customer, who becomes its last one; the fixed info takes the quality grade
     * when one is given.
     * @param statusCode     the code of the item's new status
     * @param toStock        whether the item goes back to stock
     * @param qualityGradeID the grade of the item; 0 to keep its grade
     */
    public void storeReturnToStock(long uniqueItemID, String statusCode, boolean toStock, double residualValue, long qualityGradeID)
            throws ServerArchipelException;

    /**
     * Creates the item's UNIQUEITEM record and, when it has one, its fixed info.
     * @return the new item's id
     */
    public long create(UniqueItem uniqueItem) throws ServerArchipelException;

    /**
     * Loads the item (loadInfo), its fixed info and its pool kind.
     */
    public void load(UniqueItem uniqueItem) throws ServerArchipelException;

    /**
     * @param checkOnBU whether only the items of the session's business unit count
     * @return the id of the item of the ID code; -1 when there is none
     */
    public long getUniqueItemID(String idCode, boolean checkOnBU) throws ServerArchipelException;

    /**
     * Finds an item by its secondary ID.
     * @param withException whether no item found throws (else gives null)
     * @param otherBUs whether the items of all business units count (else of the business unit only)
     * @param poolOnly whether only pool items count
     * @param nonPoolOnly whether only wearers' items count
     * @return the item (its id and ID code)
     * @throws ServerArchipelException NoDataFoundException when there is none and withException
     */
    public UniqueItem getUniqueItemByIDCodeCheckForORBU(long businessUnitID, String idCode, boolean withException, boolean otherBUs,
            boolean poolOnly, boolean nonPoolOnly) throws ServerArchipelException;

    /**
     * @return the id of the first of the items sharing the ID code (a smart barcode), by sequence
     *         number; 0 when there is none
     */
    public long getUniqueItemIdWithMinimumSequence(String idCode) throws ServerArchipelException;

    /**
     * @return the number of a packing note in progress that the item was scanned for; 0 when none
     */
    public long getPackingNoteInProgressForUniqueItem(long uniqueItemID) throws ServerArchipelException;

    /**
     * @return the ids of the items sharing the ID code (a smart barcode) when they differ in wearer,
     *         product or size; empty when they don't
     */
    public List<Long> getDuplicateSmartBarcodesWithDifferentSetup(String idCode) throws ServerArchipelException;

    /**
     * @return per item: its id, its product's code, its wearer's name, its wearer's number and its
     *         size
     */
    public List<obvatia.dto.DTOCodeDouble> getInfoForDuplicateSmartBarcodesWithDifferentSetup(List<Long> uniqueItemIDs)
            throws ServerArchipelException;

    /**
     * Moves the item into the stay now.
     * @param returned whether it is also returned on the route (status UI 70, the former status kept
     *            as previous)
     */
    public void updateStayStatus(long uniqueItemID, long stayID, boolean returned) throws ServerArchipelException;

    /**
     * Puts the item back in the status it had before (PREVSTATUS_ID).
     */
    public void updateStatusToPreviousStatus(Long uniqueItemID) throws ServerArchipelException;

    /**
     * @param withException whether a missing item is an error (NO_DATA_FOUND) rather than -1
     * @param byPrimaryID whether the ID code is looked for among the primary ID codes
     * @param bySecondaryID whether the ID code is looked for among the secondary ID codes
     * @return the id of the item of the ID code; -1 when there is none
     */
    public long getUniqueItemID(String idCode, boolean checkOnBU, boolean withException, boolean byPrimaryID, boolean bySecondaryID)
            throws ServerArchipelException;

    /**
     * @return the IDs of the garments of the customer's wearers that the laundry scanned in since
     *         the customer's last export to its dispensers
     */
    public ArrayList<Long> getNonPoolItemsForInscanTransaction(long customerID) throws ServerArchipelException;

    /**
     * @return the garments in circulation of the customer's wearers who have left (inactive date
     *         past) for which no return transaction (type 41) has been made yet, loaded with their wearer
     */
    public ArrayList<UniqueItemNonPool> getNonPoolItemsForRecall(long customerID) throws ServerArchipelException;

    /**
     * @param date the day the wearers must have left by; null for today
     * @return the garments to recall of the customer's wearers (as getNonPoolItemsForRecall), three values
     *         each: primary ID, code of the wearer's dispenser and secondary ID
     */
    public ArrayList<String> getNonPoolItemsForUnimat(java.sql.Date date, long customerID) throws ServerArchipelException;

    /**
     * @param date the day the garments must have been issued by; null for any day
     * @return the garments in circulation of the customer's wearers, four values each: primary ID,
     *         code of the wearer's dispenser, last issue (out-scan) date as yyyyMMdd ("" when none) and
     *         secondary ID
     */
    public ArrayList<String> getNonPoolItemsForUnimatCheckIn(java.sql.Date date, long customerID) throws ServerArchipelException;

    /**
     * @return the item's pool kind (0 none, 1 pool, 2 wearer's); -1 when there is no such item
     */
    public int getPoolItem(long uniqueItemID) throws ServerArchipelException;

    /**
     * @return whether the item is a pool item
     */
    public boolean isPoolItem(long uniqueItemID) throws ServerArchipelException;

    /**
     * Loads the item's primary and secondary ID codes.
     */
    public void loadSecondaryIDInfo(UniqueItem uniqueItem) throws ServerArchipelException;

    /**
     * @return whether the item exists as a wearer's item
     */
    public boolean uniqueItemNonPoolExists(long uniqueItemID) throws ServerArchipelException;

    /**
     * Puts the customer's wearers' garments in circulation in the stay clean in the garment
     * dispenser (stay 1/22).
     */
    public void updateToCleanInGarmDisp(long customerID) throws ServerArchipelException;
}
