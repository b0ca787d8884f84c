package obvatia.dal.plant;

import obvatia.bl.plant.InternalBUActivities;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of which business units do the work of the activities inside the processing business
 * units (INTERNALBUACTIVITIES).
 */
public interface IPDInternalBUActivities {

    /**
     * @return the internal processing business units of the activity in the processing business
     *         unit, each with its code and description
     */
    public ArrayList<InternalBUActivities> getAllInternalBUActivities(long activityID, long processingBusinessUnitID)
            throws ServerArchipelException;
}
