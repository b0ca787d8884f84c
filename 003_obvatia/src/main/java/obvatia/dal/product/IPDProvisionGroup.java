package obvatia.dal.product;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import obvatia.bl.product.ProvisionGroup;
import java.util.ArrayList;

/**
 * Persistence of the provision groups (PROVISIONGROUP).
 */
public interface IPDProvisionGroup {

    /**
     * @return the provision groups whose columns meet the criteria, all of them for null, by code
     */
    public ArrayList<ProvisionGroup> getCollection(SelectionCriteria criteria) throws ServerArchipelException;
}
