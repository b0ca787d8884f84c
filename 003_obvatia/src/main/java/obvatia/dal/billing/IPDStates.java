package obvatia.dal.billing;
import obvatia.bl.customer.States;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the states (STATES) and their tax groups.
 */
public interface IPDStates {

    /**
     * Loads the state with its code, description and tax group.
     */
    void load(States states) throws ServerArchipelException;
}
