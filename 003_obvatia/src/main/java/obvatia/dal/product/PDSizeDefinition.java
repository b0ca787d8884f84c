/*
 * Looks up size definitions in SIZEDEFINITION: the id of the size coded "*", and the code and
 * legacy code of one size by its id. Database errors and a missing size both go to
 * ExceptionHandlerServer with a "Size" context text.
 */
package obvatia.dal.product;

import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.SQLQueries;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for SIZEDEFINITION.
 */
@Repository
@Scope("prototype")
public class PDSizeDefinition implements IPDSizeDefinition {

    @Override
    public long getSizeStarID() throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The statement comes from the transaction's connection, which this method uses but
            // does not close; the finally block closes only the result set and the statement.
            stmt = Transaction.getConnection().prepareStatement("select sizedefinition_id from SIZEDEFINITION where code = ?");
            stmt.setString(1, "*");
            rs = stmt.executeQuery();
            return rs.next() ? rs.getLong(1) : 0L;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Size *");
            // Reached only when the handler returns without throwing, so the caller then gets 0,
            // the same as when no size has code "*".
            return 0L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public void loadInfo(SizeDefinition sizeDefinition) throws ServerArchipelException {
        // The lambda fills the passed object and returns it, so a null result is taken to mean no
        // such size. That case raises an SQLException carrying NO_DATA_FOUND as its vendor code.
        if (SQLQueries.first("select code, legacysizecode from SIZEDEFINITION where sizedefinition_id = ?", rs -> {
            sizeDefinition.setCode(rs.getString(1));
            sizeDefinition.setLegacySizeCode(rs.getString(2));
            return sizeDefinition;
        }, sizeDefinition.getID()) == null)
            ExceptionHandlerServer.handle(new java.sql.SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND), "Size " + sizeDefinition.getID());
    }
}
