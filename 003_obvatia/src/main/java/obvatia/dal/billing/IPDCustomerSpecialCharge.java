package obvatia.dal.billing;

import obvatia.exceptions.ServerArchipelException;
import obvatia.bl.billing.CustomerSpecialCharge;

/**
 * Persistence of the customers' special charges (CUSTOMERSPECIALCHARGE).
 */
public interface IPDCustomerSpecialCharge {

    /**
     * @return the customer's special charge of the code with its minimum and maximum, else the plant's default; null when neither
     */
    public CustomerSpecialCharge getCustomerSpecialChargeMinMaxSpecificOrDefault(long customerID, String specialChargeCode) throws ServerArchipelException;
}
