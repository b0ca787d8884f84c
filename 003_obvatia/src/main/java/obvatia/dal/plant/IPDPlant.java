package obvatia.dal.plant;

import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the plants.
 */
public interface IPDPlant {

    /**
     * Loads the plant, found by its id: its code, its language and its country (by id).
     */
    public void loadInfo(Plant plant) throws ServerArchipelException;

    /**
     * @return the turnover group on which the business unit books credit squeeze; null when it has
     *         none
     */
    public TurnoverGroup creditSqueezeTGOfBU(long businessUnitID) throws ServerArchipelException;

    /**
     * @return the plants with their code and name, by code
     */
    public ArrayList<Plant> getAllPlants() throws ServerArchipelException;

    /**
     * @return the plant of the code, loaded as loadInfo loads it
     * @throws ServerArchipelException NoDataFoundException when there is none
     */
    public Plant getPlantByCode(String plantCode) throws ServerArchipelException;
}
