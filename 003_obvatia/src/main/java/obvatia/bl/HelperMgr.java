/*
 * Two look-ups run on the connection of the current transaction (Transaction.getConnection): the
 * default record id that DEFAULTVALUE holds for a table, and a record's id found by a code column.
 * Both bind the looked-up value as a parameter, hand a failure to ExceptionHandlerServer.handle
 * with a description of the look-up, and close the result set, then the statement, in finally. On
 * a miss the first answers -1 and the second throws ExhaustedResultSetException.
 */
package obvatia.bl;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * General look-ups that the forms share.
 */
@Service
@Scope("prototype")
public class HelperMgr extends GenericManager implements IHelperMgr {

    /**
     * @param table the table whose default record is asked for
     * @return the id of the table's default record, -1 when it has none
     */
    public long getDefaultForTable(String table, Locale locale) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Both sides are upper-cased, so 'Plant' and 'PLANT' match the same DEFAULTVALUE row;
            // only the first row read counts.
            stmt = Transaction.getConnection().prepareStatement(
                    "select default_id from DEFAULTVALUE where upper(tablename) = upper(?)");
            stmt.setString(1, table);
            rs = stmt.executeQuery();
            return rs.next() ? rs.getLong(1) : -1L;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "getDefaultForTable " + table);
            // Reached only when handle returns instead of throwing, so a failure looks to the
            // caller like a table without a default.
            return -1L;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    public long getIDByCode(String table, String codeColumn, String idColumn, Long code) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // If handle returns, found is still false after a failure, so the failure ends in the same
        // ExhaustedResultSetException as an empty result.
        boolean found = false;
        long id = -1L;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select " + idColumn + " from " + table + " where " + codeColumn + " = ?");
            stmt.setObject(1, code);
            rs = stmt.executeQuery();
            if (rs.next()) {
                found = true;
                id = rs.getLong(1);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "getIDByCode " + table + "." + codeColumn + " " + code);
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        if (!found)
            throw new ExhaustedResultSetException();
        return id;
    }
}
