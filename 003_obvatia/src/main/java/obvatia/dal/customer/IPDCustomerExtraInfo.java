package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the customers' extra information (CUSTOMEREXTRAINFO, one row per customer).
 */
public interface IPDCustomerExtraInfo {

    /**
     * @return whether the customer buys out the merchandise it doesn't return (MERCHANDISEBUYOUTCHARGE)
     */
    public boolean isCustomerUsingMerchandiseBuyoutCharge(long customerID) throws ServerArchipelException;
}
