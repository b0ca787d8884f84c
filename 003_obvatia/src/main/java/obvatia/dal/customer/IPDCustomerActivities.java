package obvatia.dal.customer;

import obvatia.bl.customer.CustomerActivities;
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

    /**
     * @return the customer's activities, by activity code, each with its activity and its processing
     *         and internal processing business units (their codes and descriptions)
     */
    public ArrayList<CustomerActivities> getCustomerActivities(long customerID) throws ServerArchipelException;
}
