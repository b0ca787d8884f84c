package obvatia.bl.scan;

import obvatia.bl.IGenericManager;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The manager of scans of garments and items, as clients call it.
 */
public interface IScanMgr extends IGenericManager {

    /**
     * @param sc "activeStockLocation": the location's ID
     * @return how many customers the items stored at the location belong to
     */
    public long noOfCustomersInUniqueItems(SelectionCriteria sc) throws ServerArchipelException;

    /**
     * @param sc "activeStockLocation": the location's ID
     * @return how many products in a size the items stored at the location are
     */
    public long noOfProductSizesInUniqueItems(SelectionCriteria sc) throws ServerArchipelException;

    /**
     * @return the items stored at the active stock location, by ID code
     */
    public ArrayList<UniqueItem> getUniqueItemsOfActiveStockLocation(long activeStockLocationID) throws ServerArchipelException;

    /**
     * @return the item with the ID code, with its flags (their descriptions in the user's
     *         language); null when there is no such item
     */
    public UniqueItem getUniqueItemWithFlags(String primaryID) throws ServerArchipelException;

    /**
     * Stores the item's flags as their DB flags say: 'I' set, 'D' taken off.
     */
    public void updateUniqueItemFlags(UniqueItem uniqueItem) throws ServerArchipelException;
}
