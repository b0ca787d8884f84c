/*
 * Spring service with a new instance per lookup (prototype scope) that answers plant and
 * business-unit queries. It passes each query on to one of three data-layer objects held in
 * fields.
 */
package obvatia.bl.plant;

import obvatia.bl.GenericManager;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDInternalBUActivities;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of plants, business units and their departments.
 */
@Service
@Scope("prototype")
public class PlantMgr extends GenericManager implements IPlantMgr {

    private IPDPlant pdPlant;

    public ArrayList<Plant> getAllPlants() throws ServerArchipelException {
        return pdPlant.getAllPlants();
    }

    private IPDInternalBUActivities pdInternalBUActivities;
    private IPDBusinessUnit pdBusinessUnit;

    /**
     * Both ids go to the data layer unchanged.
     */
    public ArrayList<InternalBUActivities> getAllInternalBUActivities(long activityID, long processingBusinessUnitID)
            throws ServerArchipelException {
        return pdInternalBUActivities.getAllInternalBUActivities(activityID, processingBusinessUnitID);
    }

    /**
     * Needs a business unit that has a plant: only the id is set here, and loadInfo must fill in
     * the plant before its id can be read.
     */
    public long getPlantIdForBusinessUnit(long businessUnitID) throws ServerArchipelException {
        BusinessUnit businessUnit = new BusinessUnit(businessUnitID);
        pdBusinessUnit.loadInfo(businessUnit);
        return businessUnit.getPlant().getID();
    }
}
