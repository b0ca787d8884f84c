package obvatia.dal.billing;

import obvatia.bl.billing.ARTransactionType;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the kinds of AR transactions.
 */
public interface IPDARTransactionType {

    /**
     * @param debitCredit D or C
     * @param type the type number within the side
     * @return the kind of AR transaction
     */
    public ARTransactionType getARTransactionType(String debitCredit, int type) throws ServerArchipelException;
}
