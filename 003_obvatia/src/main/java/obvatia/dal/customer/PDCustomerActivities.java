package obvatia.dal.customer;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the CUSTOMERACTIVITY table.
 */
@Repository
@Scope("prototype")
public class PDCustomerActivities implements IPDCustomerActivities {

    @Override
    public ArrayList<Long> getAllActivitiesInvoicedByBU(long customerID, long businessUnitID) throws ServerArchipelException {
        ArrayList<Long> activities = new ArrayList<Long>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select customeractivity_id from CUSTOMERACTIVITY where customer_id = ?"
                    + " and invoicebusinessunit_id = ? order by customeractivity_id");
            stmt.setLong(1, customerID);
            stmt.setLong(2, businessUnitID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                activities.add(Long.valueOf(rs.getLong(1)));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Activities of customer " + customerID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return activities;
    }
}
