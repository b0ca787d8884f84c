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

    /**
     * @param criteria "code": the function's code; "customer": the customer's ID
     * @return the functions (ID, code, description) by code
     */
    public ArrayList<WearerFunction> getShortCollection(SelectionCriteria criteria) throws ServerArchipelException;

    /**
     * @return the description of the customer's function of the code; null when there is none
     */
    public String getWearerFunctionDescriptionForCustomer(long customerID, String code) throws ServerArchipelException;

    /**
     * @return the ID of the customer's function of the code; -1 when there is none
     */
    public long getWearerFunctionIDForCode(long customerID, String code) throws ServerArchipelException;

    /**
     * @return the customer's functions with their dispenser export code, default dispense credit
     *         and dummy pool wearer (number), by code
     */
    public ArrayList<WearerFunction> getWearerFunctionsForWNCInitialExport(long customerID) throws ServerArchipelException;

    /**
     * Loads the function's code, description, dispenser export code, default dispense credit and
     * dummy pool wearer.
     */
    public void loadInfo(WearerFunction wearerFunction) throws ServerArchipelException;
}
