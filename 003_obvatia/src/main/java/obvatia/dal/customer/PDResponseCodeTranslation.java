/*
 * Returns the text in the column named by field for the RESPONSECODETRANSLATION row with the given
 * code, or null when there is no such row.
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
 * Reads the RESPONSECODETRANSLATION table.
 */
@Repository
@Scope("prototype")
public class PDResponseCodeTranslation implements IPDResponseCodeTranslation {

    @Override
    public String getFieldByCode(String field, int code) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select " + field + " from RESPONSECODETRANSLATION where code = ?");
            stmt.setInt(1, code);
            rs = stmt.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Translation of response code " + code);
            // This is also null if the handler returns rather than throws.
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }
}
