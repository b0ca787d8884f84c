package obvatia.dal.customer;

import obvatia.dal.SQLQueries;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CUSTOMERSURVEYTYPE: the satisfaction surveys of a customer, each due from
 * its NEXTSURVEYDATE.
 */
@Repository
@Scope("prototype")
public class PDCustomerSurveyType implements IPDCustomerSurveyType {

    @Override
    public boolean hasCustSurveyTypeforCustomer(long customerID, Date date, boolean dueOnly) throws ServerArchipelException {
        return SQLQueries.exists("select 1 from CUSTOMERSURVEYTYPE where customer_id = ? and (? = 'N' or nextsurveydate <= ?)", customerID,
                dueOnly ? "Y" : "N", date);
    }
}
