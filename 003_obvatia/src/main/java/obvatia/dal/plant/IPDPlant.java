package obvatia.dal.plant;

import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * Persistence of the plants.
 */
public interface IPDPlant {

    /**
     * Loads the plant, found by its id: its code, name, phone, fax and e-mail, its language, and its
     * country and address (by id).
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

    /**
     * Loads the plant, found by its id, with its address.
     */
    public void load(Plant plant) throws ServerArchipelException;

    /**
     * @param criteria code: only the plant of the code, with its address
     */
    public ArrayList<Plant> getCollection(SelectionCriteria criteria) throws ServerArchipelException;
}
