package obvatia.dal.billing;
import java.util.ArrayList;
import obvatia.bl.billing.SafetyCheckPerTruck;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * Persistence of the safety checks of the trucks (SAFETYCHECKPERTRUCK).
 */
public interface IPDSafetyCheckPerTruck {

    /**
     * @param criteria conditions on code (the truck's code), plant (the truck's plant's id) and
     *                 safetycheck_code (the safety check's code)
     * @return the safety checks asked for the trucks meeting them, with their truck, safety check and
     *         last check date
     */
    ArrayList<SafetyCheckPerTruck> getCollection(SelectionCriteria criteria) throws ServerArchipelException;

    /**
     * Stores the date the safety check was last answered for the truck.
     */
    void storeSafetyCheckPerTruck(long truckID, SafetyCheckPerTruck safetyCheckPerTruck) throws ServerArchipelException;
}
