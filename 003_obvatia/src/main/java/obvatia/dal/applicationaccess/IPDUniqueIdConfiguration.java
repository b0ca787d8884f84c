package obvatia.dal.applicationaccess;

import java.util.ArrayList;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
/**
 * Persistence of the plants' ranges of ID codes.
 */
public interface IPDUniqueIdConfiguration {

    /**
     * @param criteria conditions on the attributes packageType, format, length, minimumRange and
     *            maximumRange
     */
    public ArrayList<UniqueIdConfiguration> getCollection(SelectionCriteria criteria) throws ServerArchipelException;

    /**
     * @param packageType the kind of item the ID codes are for (1 garments)
     * @return the ID code range of the business unit's plant, of the package type and the code's
     *         length, that holds the ID code; null when none does
     */
    public UniqueIdConfiguration getMatchedConfigurationForIDCode(long businessUnitID, int packageType, String idCode) throws ServerArchipelException;

    /**
     * @param plantID the plant; -1 for all plants
     * @return the distinct lengths (Integer) of the unique ids of the package type, shortest first
     */
    public ArrayList<Integer> getAllDistinctIDLengths(int plantID, int packageType) throws ServerArchipelException;


    /**
     * @param plantID the plant, as its id is held
     * @return the distinct lengths (Integer) of the unique ids of the package type, shortest first
     */
    public default ArrayList<Integer> getAllDistinctIDLengths(long plantID, int packageType) throws ServerArchipelException {
        return getAllDistinctIDLengths((int) plantID, packageType);
    }
}
