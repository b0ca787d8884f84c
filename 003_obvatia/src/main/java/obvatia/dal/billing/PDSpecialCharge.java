/*
 * Loads the special charges linked to one customer, grouped by invoice line type, and collects the
 * customer's own amounts into a map the caller supplies. One joined query returns a row per link,
 * and links with no line type are grouped under key 0. The grouping is the return value, while the
 * amounts are written into the second argument.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.SpecialCharge;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the SPECIALCHARGE table and CUSTOMERSPECIALCHARGE: the charges a
 * customer's lines carry, for one invoice line type or (type null) for all, with the customer's own
 * amount per piece where it has one.
 */
@Repository
@Scope("prototype")
public class PDSpecialCharge implements IPDSpecialCharge {

    /**
     * customerAmounts must not be null and is filled as a side effect, keyed by charge ID, only
     * for links whose amount is not NULL. A charge linked under two types keeps the amount from
     * the last row read. Each list is in code order because the rows arrive sorted by code, and a
     * customer with no links gets an empty map.
     */
    @Override
    public HashMap<Integer, List<SpecialCharge>> getCustomerSpecialCharges(long customerID, HashMap<Long, Double> customerAmounts)
            throws ServerArchipelException {
        HashMap<Integer, List<SpecialCharge>> charges = new HashMap<Integer, List<SpecialCharge>>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select nvl(c.invoicelinetype_id, 0), s.specialcharge_id, s.code,"
                    + " s.description, s.percentage, c.amount from CUSTOMERSPECIALCHARGE c join SPECIALCHARGE s"
                    + " on s.specialcharge_id = c.specialcharge_id where c.customer_id = ? order by s.code");
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                SpecialCharge charge = new SpecialCharge(rs.getLong(2));
                charge.setCode(rs.getString(3));
                charge.setDescription(rs.getString(4));
                charge.setPercentage(rs.getDouble(5));
                double amount = rs.getDouble(6);
                // wasNull has to be checked right after getDouble(6), because getDouble returns
                // 0.0 for NULL, and a real amount of 0 must still be recorded.
                if (!rs.wasNull()) {
                    customerAmounts.put(Long.valueOf(charge.getID()), Double.valueOf(amount));
                }
                charges.computeIfAbsent(Integer.valueOf(rs.getInt(1)), k -> new ArrayList<SpecialCharge>()).add(charge);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Special charges of customer " + customerID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return charges;
    }
}
