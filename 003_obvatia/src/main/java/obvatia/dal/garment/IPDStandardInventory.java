package obvatia.dal.garment;

import obvatia.bl.garment.StandardInventory;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the standard inventories of the wearer functions.
 */
public interface IPDStandardInventory {

    /**
     * @return the standard inventory lines of the wearer function, with their product's ID, code
     *         and legacy code, by product code
     */
    public ArrayList<StandardInventory> getStdInventoriesForInitialUpload(long wearerFunctionID) throws ServerArchipelException;
}
