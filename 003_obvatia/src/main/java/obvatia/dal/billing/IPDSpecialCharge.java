package obvatia.dal.billing;

import obvatia.bl.billing.SpecialCharge;
import obvatia.exceptions.ServerArchipelException;

import java.util.HashMap;
import java.util.List;

/**
 * Persistence of the special charges and of the customers' use of them.
 */
public interface IPDSpecialCharge {

    /**
     * @param customerAmounts filled with the amounts per piece that the customer pays instead of a
     *                        charge's percentage, by the charge's id
     * @return the special charges of the customer's invoice lines, by invoice line type; under 0
     *         those of all its lines
     */
    public HashMap<Integer, List<SpecialCharge>> getCustomerSpecialCharges(long customerID, HashMap<Long, Double> customerAmounts)
            throws ServerArchipelException;
}
