package obvatia.dal.garment;

import obvatia.util.SelectionCriteria;
import java.util.ArrayList;
import obvatia.bl.garment.Locker;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the lockers at the customers' sites.
 */
public interface IPDLocker {

    public void store(Locker locker) throws ServerArchipelException;

    /**
     * @return the lockers whose columns meet the criteria
     */
    public ArrayList<Locker> getCollection(SelectionCriteria criteria) throws ServerArchipelException;
}
