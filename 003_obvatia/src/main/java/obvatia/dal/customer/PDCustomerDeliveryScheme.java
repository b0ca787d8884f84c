/*
 * Answers two questions about a customer with plain JDBC on the transaction's connection: whether
 * a given weekday is one of its billing days, and which delivery schemes the routes of its
 * standard deliveries use. Each method prepares its statement, binds the customer id, reads the
 * result and closes the result set and statement in finally. A failing query is passed to
 * ExceptionHandlerServer.handle with a text naming the customer.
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
import java.util.ArrayList;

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
            // A count(*) query yields exactly one row, so the single rs.next() needs no check; any
            // matching row with billingday 'Y' makes the count above zero and the answer true.
            stmt = Transaction.getConnection().prepareStatement("select count(*) from CUSTOMERDELIVERYSCHEME"
                    + " where customer_id = ? and dayofweek = ? and billingday = 'Y'");
            stmt.setLong(1, customerID);
            stmt.setInt(2, dayOfWeek);
            rs = stmt.executeQuery();
            rs.next();
            return rs.getLong(1) > 0;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Billing days of customer " + customerID);
            // Reached only if the handler returns instead of throwing; the day is then treated as
            // not a billing day.
            return false;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    /**
     * @return the delivery schemes of the routes of the customer's standard deliveries, by code
     */
    @Override
    public ArrayList<obvatia.bl.customer.DeliveryScheme> getAllDistinctCustomerDeliverySchemes(long customerID) throws ServerArchipelException {
        ArrayList<obvatia.bl.customer.DeliveryScheme> schemes = new ArrayList<obvatia.bl.customer.DeliveryScheme>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The distinct collapses standard deliveries that share a route or a scheme, so each
            // scheme appears once, in code order.
            stmt = obvatia.dal.Transaction.getConnection().prepareStatement("select distinct ds.deliveryscheme_id, ds.code, ds.description"
                    + " from STANDARDDELIVERY sd join ROUTE r on r.route_id = sd.route_id"
                    + " join DELIVERYSCHEME ds on ds.deliveryscheme_id = r.deliveryscheme_id where sd.customer_id = ? order by ds.code");
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                obvatia.bl.customer.DeliveryScheme scheme = new obvatia.bl.customer.DeliveryScheme(rs.getLong(1));
                scheme.setCode(rs.getString(2));
                scheme.setDescription(rs.getString(3));
                schemes.add(scheme);
            }
        } catch (Exception ex) {
            obvatia.exceptions.ExceptionHandlerServer.handle(ex, "Delivery schemes of customer " + customerID);
        } finally {
            obvatia.dal.DbUtils.close(rs, stmt);
        }
        // After a handled failure the list holds whatever rows were read before it, possibly none.
        return schemes;
    }
}
