package obvatia.dal.applicationaccess;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import obvatia.bl.applicationaccess.ContactCategory;
import java.util.ArrayList;

/**
 * Persistence of the categories of calls (CONTACTCATEGORY).
 */
public interface IPDContactCategory {

    /**
     * @return the contact categories whose columns meet the criteria, all of them for null, by code
     */
    public ArrayList<ContactCategory> getCollection(SelectionCriteria criteria) throws ServerArchipelException;
}
