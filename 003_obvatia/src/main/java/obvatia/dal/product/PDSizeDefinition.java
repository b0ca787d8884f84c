package obvatia.dal.product;

import obvatia.dal.DbUtils;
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
            stmt = Transaction.getConnection().prepareStatement("select sizedefinition_id from SIZEDEFINITION where code = ?");
            stmt.setString(1, "*");
            rs = stmt.executeQuery();
            return rs.next() ? rs.getLong(1) : 0L;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Size *");
            return 0L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
