package obvatia.dal.plant;

import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence of the business units of the plants.
 */
public interface IPDBusinessUnit {

    /**
     * Loads the business unit, found by its id, with its plant's id.
     */
    public void loadInfo(BusinessUnit businessUnit) throws ServerArchipelException;

    /**
     * @param criteria "plantID" equal to a plant's id for the business units of the plant; no
     *                 condition for all
     * @return the business units, with their plant's id and their code
     */
    public ArrayList<BusinessUnit> getCollection(SelectionCriteria criteria) throws ServerArchipelException;

    /**
     * @return the business units of the plant that the current session's user works in: all of the
     *         plant's, by id
     */
    public List<BusinessUnit> getCollectionPerSystemUserAndPlant(long plantID) throws ServerArchipelException;

    /**
     * Loads the business unit, found by its id.
     */
    public void load(BusinessUnit businessUnit) throws ServerArchipelException;

    /**
     * @return the first business unit (by code) of the plant of the stop's route control; null when none
     */
    public BusinessUnit getBusinessUnitOfStop(long stopID) throws ServerArchipelException;

    /**
     * @return the first business unit (by code) of the plant of the route control, with its plant; null when none
     */
    public BusinessUnit getFirstBusinessUnitOfPlantOfRouteControl(long routeControlID) throws ServerArchipelException;
}
