package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;
import obvatia.bl.customer.Language;
import java.util.ArrayList;

/**
 * Persistence of the delivery schemes.
 */
public interface IPDDeliveryScheme {

    /**
     * @return the delivery schemes by code, each with its description
     */
    public ArrayList getCollectionForPDA(Language language) throws ServerArchipelException;

    /**
     * @return the date of the route control's route's next visit to the customer after the driving
     *         date (delayed even exchange method 4); the calendar is set to it
     */
    public java.sql.Date getDeliveryDateExchangeMethod4(long routeControlID, long customerID, java.sql.Date drivingDate, java.util.Calendar calendar)
            throws ServerArchipelException;
}
