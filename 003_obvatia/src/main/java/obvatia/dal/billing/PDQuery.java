package obvatia.dal.billing;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Runs the statements of the invoicing screens' persistence delegates in the current transaction,
 * their values bound as parameters in the order given.
 */
class PDQuery {

    /**
     * Makes an object of the current row of a result.
     */
    interface RowReader<T> {
        T read(ResultSet rs) throws SQLException;
    }

    private PDQuery() {
    }

    /**
     * @param what how the rows are named in an error
     * @return the objects of the rows of the query
     */
    static <T> ArrayList<T> list(String what, String sql, RowReader<T> reader, Object... values) throws ServerArchipelException {
        ArrayList<T> list = new ArrayList<T>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            bind(stmt, values);
            rs = stmt.executeQuery();
            while (rs.next()) {
                list.add(reader.read(rs));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, what);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return list;
    }

    /**
     * @return the object of the query's first row; null when it has none
     */
    static <T> T first(String what, String sql, RowReader<T> reader, Object... values) throws ServerArchipelException {
        ArrayList<T> list = list(what, sql, reader, values);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Runs an insert, update or delete.
     * @return the number of rows it changed
     */
    static int update(String what, String sql, Object... values) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            bind(stmt, values);
            return stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, what);
            return 0;
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * @return the next value of the table's sequence TABLE_SEQ
     */
    static long nextID(String table) throws ServerArchipelException {
        return first("Next id of " + table, "select " + table + "_SEQ.nextval from dual", rs -> Long.valueOf(rs.getLong(1))).longValue();
    }

    /**
     * Binds the values from the first parameter on; null as a NULL of its column.
     */
    private static void bind(PreparedStatement stmt, Object... values) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                stmt.setNull(i + 1, java.sql.Types.NULL);
            } else {
                stmt.setObject(i + 1, values[i]);
            }
        }
    }
}
