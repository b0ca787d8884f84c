/*
 * Tells whether a customer's CUSTOMEREXTRAINFO row has the merchandise buyout charge flag set to
 * 'Y', judged only by whether the query returns any row.
 */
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
 * Persistence delegate for CUSTOMEREXTRAINFO.
 */
@Repository
@Scope("prototype")
public class PDCustomerExtraInfo implements IPDCustomerExtraInfo {

    @Override
    public boolean isCustomerUsingMerchandiseBuyoutCharge(long customerID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Selecting the constant 1 means only row existence matters; several matching rows
            // still give true.
            stmt = Transaction.getConnection().prepareStatement("select 1 from CUSTOMEREXTRAINFO where customer_id = ? and merchandisebuyoutcharge = 'Y'");
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Merchandise buyout of customer " + customerID);
            // Reached only if the handler returns after a failure, which then reads as no buyout
            // charge.
            return false;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
