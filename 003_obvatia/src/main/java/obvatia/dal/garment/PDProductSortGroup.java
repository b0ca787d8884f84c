/*
 * Looks up the description of a product sort group by its code in PRODUCTSORTGROUP, on the
 * connection of the current transaction.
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
 * Persistence delegate for PRODUCTSORTGROUP.
 */
@Repository
@Scope("prototype")
public class PDProductSortGroup implements IPDProductSortGroup {

    @Override
    public String getDescriptionByCode(String code) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select description from PRODUCTSORTGROUP where code = ?");
            stmt.setString(1, code);
            rs = stmt.executeQuery();
            // With no row for the code the result is null; if several rows share it, the first one
            // the database returns is used, as the query has no order.
            return rs.next() ? rs.getString(1) : null;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Product sort group " + code);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
