/*
 * Finds which residual value scheme applies to a customer product-list line for a reason code,
 * returning a ResidualValueScheme that holds only the scheme ID, or null when no row matches.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.ResidualValueScheme;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for RESVALSCHEMEPERPLPCREASONCODE: the residual value scheme of a
 * product-list line per reason code.
 */
@Repository
@Scope("prototype")
public class PDResValSchemePerPLPCReasonCode implements IPDResValSchemePerPLPCReasonCode {

    @Override
    public ResidualValueScheme getResidualValSchemeForPLPCReasonCode(long plpcID, long reasonCodeID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select residualvaluescheme_id from RESVALSCHEMEPERPLPCREASONCODE"
                    + " where productlistpercustomer_id = ? and reasoncode_id = ?");
            stmt.setLong(1, plpcID);
            stmt.setLong(2, reasonCodeID);
            rs = stmt.executeQuery();
            // Only the first row is read; the scheme's other fields are not filled here.
            return rs.next() ? new ResidualValueScheme(rs.getLong(1)) : null;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Residual value scheme of product list line " + plpcID + " for reason code " + reasonCodeID);
            // This is also null if the handler returns instead of throwing, the same value as for
            // no match.
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
