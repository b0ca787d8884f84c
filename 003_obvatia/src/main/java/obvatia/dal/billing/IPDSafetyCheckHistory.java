package obvatia.dal.billing;
import obvatia.bl.billing.SafetyCheckHistory;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the answers to the trucks' safety checks (SAFETYCHECKHISTORY).
 */
public interface IPDSafetyCheckHistory {

    /**
     * Records the safety check answered for the truck.
     * @return its id
     */
    long create(SafetyCheckHistory safetyCheckHistory) throws ServerArchipelException;
}
