package obvatia.dal.scan;

import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the garments of wearers that have no ID of their own (NONUNIQUEITEM), counted per
 * wearer inventory.
 */
public interface IPDNonUniqueItem {

    /**
     * Deletes one garment without an ID of the wearer inventory, if it has any.
     */
    public void deleteOneNonUniqueItemForWearerInventory(long wearerInventoryID) throws ServerArchipelException;

    /**
     * @return the garment sequence numbers the wearer inventory line's non-unique items use
     */
    public ArrayList<Long> getUsedSequencesWI(long wearerInventoryID) throws ServerArchipelException;
}
