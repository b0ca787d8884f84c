package obvatia.dal.garment;

import obvatia.bl.garment.WearerFunction;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * Persistence of the customers' wearer functions (WEARERFUNCTION).
 */
public interface IPDWearerFunction {

    /**
     * @param criteria conditions on the columns of WEARERFUNCTION (e.g. code, customer_id)
     * @return the wearer functions that meet them, by code
     */
    public ArrayList<WearerFunction> getCollection(SelectionCriteria criteria) throws ServerArchipelException;
}
