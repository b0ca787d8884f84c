/*
 * Tells whether a stock room location, given by its unique id code, is the standard location of a
 * product for a customer or for customer-owned goods.
 */
package obvatia.dal.garment;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for STANDARDLOCATIONPERPRODUCT: the stock room location where a product and
 * size is stocked, for the laundry, for a customer (CUSTOMER_ID) or of customer-owned goods
 * (CUSTOMEROWNED).
 */
@Repository
@Scope("prototype")
public class PDStandardLocationPerProduct implements IPDStandardLocationPerProduct {

    @Override
    public boolean isCustomerRelatedOrCustomerOwned(String idCode) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // True when at least one standard location row at that location has a customer set or
            // CUSTOMEROWNED 'Y'; the select only tests whether a row exists, so the number of
            // matches does not matter.
            stmt = Transaction.getConnection().prepareStatement("select 1 from STANDARDLOCATIONPERPRODUCT slp "
                    + "join STOCKROOMLOCATION srl on srl.stockroomlocation_id = slp.stockroomlocation_id "
                    + "where srl.uniqueid = ? and (slp.customer_id is not null or slp.customerowned = 'Y')");
            stmt.setString(1, idCode);
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Standard locations of " + idCode);
            // If the handler returns, a failure reads as false, the same as no match.
            return false;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
