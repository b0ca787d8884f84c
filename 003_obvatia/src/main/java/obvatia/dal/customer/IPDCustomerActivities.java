package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the customers' activities (departments of their business that are invoiced apart,
 * each by a business unit of its own).
 */
public interface IPDCustomerActivities {

    /**
     * @return the ids of the customer's activities that the business unit invoices
     */
    public ArrayList<Long> getAllActivitiesInvoicedByBU(long customerID, long businessUnitID) throws ServerArchipelException;
}
