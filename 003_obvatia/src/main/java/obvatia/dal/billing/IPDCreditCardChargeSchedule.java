package obvatia.dal.billing;

import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence of the customers' credit card charge schedules.
 */
public interface IPDCreditCardChargeSchedule {

    /**
     * @return the customers of the current plant whose schedule charges them today, and those of
     *         schedule types 5 and 6, whose day the caller decides; each with its schedule, payment
     *         type, default invoice business unit and billing info
     */
    public List<Customer> getCustomerListScheduledForCurrentDate() throws ServerArchipelException;
}
