package obvatia.bl.scan;

import obvatia.bl.IGenericManager;
import obvatia.bl.garment.FlagOptions;
import obvatia.dto.scan.DTOUniqueItemReturnToStock;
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

    /**
     * @return the item of the ID code to return to stock, with its flags and fixed info
     * @throws ScanException when there is no item of the ID code
     */
    public UniqueItem getUniqueItemForReturnToStock(String idCode) throws ServerArchipelException;

    /**
     * Returns the item to stock (action 1: its status in stock, it leaves its customer) or takes it
     * out of circulation (action 2), with the residual value determined for it.
     * @param qualityGradeID the grade the item goes back to stock with; 0 to keep its grade
     * @return the item with the values determined for it: age, residual value, replacement price
     */
    public DTOUniqueItemReturnToStock returnToStock(UniqueItem uniqueItem, int action, long qualityGradeID) throws ServerArchipelException;

    /**
     * @param dialogType the dialog (DIALOGS) the flags show in
     * @return the options of the flags in the dialog, each with the id of its flag
     */
    public ArrayList<FlagOptions> getShowFlagsPerDialog(int dialogType) throws ServerArchipelException;

    /**
     * @param dialogType the dialog (DIALOGS) the flags show in
     * @return the options of the flags that sound in the dialog, each with the id of its flag
     */
    public ArrayList<FlagOptions> getFlagSoundsForDialog(int dialogType) throws ServerArchipelException;
}
