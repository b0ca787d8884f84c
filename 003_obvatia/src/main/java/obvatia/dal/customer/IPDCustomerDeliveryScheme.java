package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the customers' delivery schemes: the weekdays of their deliveries, and which of
 * them are billing days.
 */
public interface IPDCustomerDeliveryScheme {

    /**
     * @param dayOfWeek a weekday as ABSUtil counts it (Monday 1)
     * @return whether the weekday is a billing day of the customer
     */
    public boolean isBillingDayForCustomer(long customerID, int dayOfWeek) throws ServerArchipelException;

    /**
     * @return the delivery schemes of the routes of the customer's standard deliveries
     */
    public java.util.ArrayList<obvatia.bl.customer.DeliveryScheme> getAllDistinctCustomerDeliverySchemes(long customerID) throws ServerArchipelException;
}
