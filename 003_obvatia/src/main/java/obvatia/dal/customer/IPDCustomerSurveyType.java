package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;
import java.sql.Date;

/**
 * Persistence of the customers' satisfaction surveys (CUSTOMERSURVEYTYPE).
 */
public interface IPDCustomerSurveyType {

    /**
     * @return whether a satisfaction survey of the customer is due on the date
     */
    public boolean hasCustSurveyTypeforCustomer(long customerID, Date date, boolean dueOnly) throws ServerArchipelException;
}
