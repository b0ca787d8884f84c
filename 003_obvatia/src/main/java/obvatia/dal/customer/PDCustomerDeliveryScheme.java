package obvatia.dal.customer;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Reads the CUSTOMERDELIVERYSCHEME table.
 */
@Repository
@Scope("prototype")
public class PDCustomerDeliveryScheme implements IPDCustomerDeliveryScheme {

    @Override
    public boolean isBillingDayForCustomer(long customerID, int dayOfWeek) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select count(*) from CUSTOMERDELIVERYSCHEME"
                    + " where customer_id = ? and dayofweek = ? and billingday = 'Y'");
            stmt.setLong(1, customerID);
            stmt.setInt(2, dayOfWeek);
            rs = stmt.executeQuery();
            rs.next();
            return rs.getLong(1) > 0;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Billing days of customer " + customerID);
            return false;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }
}
