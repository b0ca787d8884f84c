package obvatia.dal.billing;

import obvatia.bl.billing.BankInstitution;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the banks (BANKINSTITUTION).
 */
public interface IPDBankInstitution {

    /**
     * Loads the bank, found by its ID.
     */
    public void loadInfo(BankInstitution bankInstitution) throws ServerArchipelException;
}
