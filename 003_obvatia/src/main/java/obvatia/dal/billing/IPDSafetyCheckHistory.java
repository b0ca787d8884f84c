package obvatia.dal.billing;
import obvatia.bl.billing.SafetyCheckHistory;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence
 */
public interface IPDSafetyCheckHistory  {

    /**
     * Records the safety check answered for the truck.
     * @return its id
     */
    long create(SafetyCheckHistory safetyCheckHistory) throws ServerArchipelException;
}
