package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence of the unique items of wearers (UNIQUEITEM with POOLITEM 2), and of the unique items
 * as the Route Assistant imports find and create them.
 */
public interface IPDUniqueItemNonPool {

    /**
     * Creates the item's UNIQUEITEM record and, when it has one, its fixed info.
     * @return the new item's id
     */
    public long create(UniqueItem uniqueItem) throws ServerArchipelException;

    /**
     * Loads the item's fields that all unique items have.
     */
    public void load(UniqueItem uniqueItem) throws ServerArchipelException;

    /**
     * Loads the item: the fields all unique items have and the wearer's fields, its wearer employment
     * (with the employment's own values: distribution point, dispenser, locker...), wearer inventory and last in-scan date.
     */
    public void load(UniqueItemNonPool uniqueItem) throws ServerArchipelException;

    /**
     * @return the item of the ID code in the business unit, loaded (a UniqueItemNonPool for a
     *         wearer's item); null when there is none
     */
    public UniqueItem getUniqueItemByIDCode(long businessUnitID, String idCode) throws ServerArchipelException;

    /**
     * @return the items of the business unit whose ID code is the smart barcode, in the wearer
     *         inventory, each known by its id and pool kind
     */
    public List<UniqueItem> getAllSmartBarcodesHavingPrimaryID(long businessUnitID, String primaryID, long wearerInventoryID)
            throws ServerArchipelException;

    /**
     * @return whether the replacement import of the Route Assistant created an item of the smart
     *         barcode for the wearer
     */
    public boolean existsUINPForWearerCreatedByTheReplaceProcess(String primaryID, long wearerID) throws ServerArchipelException;

    /**
     * @return the sequence number of a new item of the ID code (a smart barcode) in the business
     *         unit: one more than the highest so far, 1 for the first
     */
    public long getNextIdCodeSequenceNumber(String primaryID, long businessUnitID) throws ServerArchipelException;

    /**
     * @return the item of the id, of the kind its pool kind tells (a UniqueItemNonPool for a
     *         wearer's item, with its wearer), loaded
     */
    public UniqueItem getUniqueItem(long uniqueItemID) throws ServerArchipelException;

    /**
     * Loads the wearer's item with its unique item values and its wearer and inventory line.
     */
    public void loadInfo(UniqueItemNonPool uniqueItem) throws ServerArchipelException;

    /**
     * @return the ID of the customer of the wearer's item; -1 when there is none
     */
    public long getCustomerForUINP(long uniqueItemID) throws ServerArchipelException;

    /**
     * @return the garment sequence numbers the wearer inventory line's unique items use
     */
    public java.util.ArrayList<Long> getUsedSequencesWI(long wearerInventoryID) throws ServerArchipelException;
}
