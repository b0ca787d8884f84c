package obvatia.bl;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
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

    /**
     * @param table the table
     * @param idColumn the column whose value is answered
     * @param count how many columns are looked up
     * @param columns the columns looked up
     * @param values their values
     * @return idColumn of the first row of the table whose columns hold the values
     * @throws ServerArchipelException NoDataFoundException when no row holds them
     */
    public static long getIDByCode(String table, String idColumn, int count, String[] columns, Object[] values)
            throws ServerArchipelException {
        StringBuilder sql = new StringBuilder("select " + idColumn + " from " + table + " where ");
        StringBuilder what = new StringBuilder(table + ".");
        for (int i = 0; i < count; i++) {
            sql.append(i == 0 ? "" : " and ").append(columns[i]).append(" = ?");
            what.append(i == 0 ? "" : ", ").append(columns[i]).append(" = ").append(values[i]);
        }
        return queryLong(sql.toString(), what.toString(), java.util.Arrays.copyOf(values, count));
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

    /**
     * Sets columns of one record of the table, found by its id column.
     * @param values the value of each column (named by the program), bound as parameters
     */
    public void updateColumns(String table, String idColumn, long id, java.util.Map<String, Object> values) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            java.util.List<String> columns = new java.util.ArrayList<String>(values.keySet());
            stmt = Transaction.getConnection().prepareStatement("update " + table + " set " + String.join(" = ?, ", columns) + " = ? where "
                    + idColumn + " = ?");
            int index = 1;
            for (String column : columns) {
                stmt.setObject(index++, values.get(column));
            }
            stmt.setLong(index, id);
            if (stmt.executeUpdate() == 0) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, table + "." + idColumn + " = " + id);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * @return idColumn of the first row of the table whose three columns hold the values
     * @throws ExhaustedResultSetException when no row holds them
     */
    public static long getIDByCode(String table, String idColumn, String column1, Object value1, String column2, Object value2,
            String column3, Object value3) throws ServerArchipelException {
        long id = obvatia.dal.SQLQueries.longValue("select " + idColumn + " from " + table + " where " + column1 + " = ? and " + column2
                + " = ? and " + column3 + " = ? order by " + idColumn, -1L, value1, value2, value3);
        if (id < 0) {
            throw new ExhaustedResultSetException();
        }
        return id;
    }

    /**
     * @return idColumn of the row of the table with the lowest idColumn whose column holds the value
     * @throws ExhaustedResultSetException when no row holds it
     */
    public long getFirstID(String table, String idColumn, String column, Object value) throws ServerArchipelException {
        long id = obvatia.dal.SQLQueries.longValue("select " + idColumn + " from " + table + " where " + column + " = ? order by " + idColumn,
                -1L, value);
        if (id < 0) {
            throw new ExhaustedResultSetException();
        }
        return id;
    }

    /**
     * @return idColumn of the first row of the table whose codeColumn holds code
     * @throws ServerArchipelException NoDataFoundException when no row holds it
     */
    public long getIdByCode(String table, String codeColumn, String idColumn, String code) throws ServerArchipelException {
        return getIDByCode(table, codeColumn, idColumn, code);
    }

    /**
     * @return the column of the first row of the table whose columns hold the values; null when no
     *         row holds them
     */
    public static Object getObjectByCode(String table, String column, int count, String[] columns, Object[] values)
            throws ServerArchipelException {
        StringBuilder sql = new StringBuilder("select " + column + " from " + table + " where ");
        for (int i = 0; i < count; i++) {
            sql.append(i == 0 ? "" : " and ").append(columns[i]).append(" = ?");
        }
        return obvatia.dal.SQLQueries.first(sql.toString(), rs -> rs.getObject(1), java.util.Arrays.copyOf(values, count));
    }
}
