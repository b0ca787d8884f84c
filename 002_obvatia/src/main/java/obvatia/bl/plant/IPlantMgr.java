package obvatia.bl.plant;

import obvatia.bl.IGenericManager;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The manager of plants, business units and their departments, as clients call it.
 */
public interface IPlantMgr extends IGenericManager {

    /**
     * @return the plants with their code and name, by code
     */
    public ArrayList<Plant> getAllPlants() throws ServerArchipelException;

    /**
     * @return the business units that do the work of the activity inside the processing business
     *         unit (its internal processing business units)
     */
    public ArrayList<InternalBUActivities> getAllInternalBUActivities(long activityID, long processingBusinessUnitID)
            throws ServerArchipelException;

    /**
     * @return the plant of the business unit
     */
    public long getPlantIdForBusinessUnit(long businessUnitID) throws ServerArchipelException;
}
