package obvatia.bl;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Small look-ups that many services share. The tables and columns are named by the program; the
 * values looked up are bound as parameters.
 */
@Service
@Scope("prototype")
public class HelperService {

    /**
     * @param table the table
     * @param codeColumn the column that holds the value looked up
     * @param idColumn the column whose value is answered
     * @param code the value looked up
     * @return idColumn of the first row of the table whose codeColumn holds code
     * @throws ServerArchipelException NoDataFoundException when no row holds it
     */
    public static long getIDByCode(String table, String codeColumn, String idColumn, Object code) throws ServerArchipelException {
        return queryLong("select " + idColumn + " from " + table + " where " + codeColumn + " = ?",
                table + "." + codeColumn + " = " + code, code);
    }

    /**
     * @param table the table
     * @param idColumn the column whose value is answered
     * @param column1 the first column looked up
     * @param value1 its value
     * @param column2 the second column looked up
     * @param value2 its value
     * @return idColumn of the first row of the table whose column1 holds value1 and column2 value2
     * @throws ServerArchipelException NoDataFoundException when no row holds them
     */
    public static long getIDByCode(String table, String idColumn, String column1, Object value1, String column2, Object value2)
            throws ServerArchipelException {
        return queryLong("select " + idColumn + " from " + table + " where " + column1 + " = ? and " + column2 + " = ?",
                table + "." + column1 + " = " + value1 + ", " + column2 + " = " + value2, value1, value2);
    }

    private static long queryLong(String sql, String what, Object... values) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            for (int i = 0; i < values.length; i++) {
                stmt.setObject(i + 1, values[i]);
            }
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            return rs.getLong(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, what);
            return -1L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
