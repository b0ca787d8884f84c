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
}
