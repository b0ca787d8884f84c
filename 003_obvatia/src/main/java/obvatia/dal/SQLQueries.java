package obvatia.dal;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Runs a statement of a persistence delegate in the current transaction: the statement is the
 * program's, its values are bound as parameters in order.
 */
public class SQLQueries {

    /**
     * Reads one row of a result into an object.
     */
    public interface RowReader<T> {
        T read(ResultSet rs) throws SQLException;
    }

    private SQLQueries() {
    }

    private static PreparedStatement prepare(String sql, Object... values) throws SQLException {
        PreparedStatement stmt = Transaction.getConnection().prepareStatement(sql);
        for (int i = 0; i < values.length; i++)
            stmt.setObject(i + 1, values[i]);
        return stmt;
    }

    /**
     * @return the rows of the query, each read by the reader
     */
    public static <T> ArrayList<T> list(String sql, RowReader<T> reader, Object... values) throws ServerArchipelException {
        ArrayList<T> rows = new ArrayList<T>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = prepare(sql, values);
            rs = stmt.executeQuery();
            while (rs.next())
                rows.add(reader.read(rs));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, sql);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return rows;
    }

    /**
     * @return the first row of the query, read by the reader; null when there is none
     */
    public static <T> T first(String sql, RowReader<T> reader, Object... values) throws ServerArchipelException {
        ArrayList<T> rows = list(sql, reader, values);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * @return the first column of the first row as a number; none when there is no row or it is null
     */
    public static long longValue(String sql, long none, Object... values) throws ServerArchipelException {
        Long value = first(sql, rs -> {
            long v = rs.getLong(1);
            return rs.wasNull() ? null : Long.valueOf(v);
        }, values);
        return value == null ? none : value.longValue();
    }

    /**
     * @return the first column of the first row as a text; null when there is no row
     */
    public static String stringValue(String sql, Object... values) throws ServerArchipelException {
        return first(sql, rs -> rs.getString(1), values);
    }

    /**
     * @return the first column of each row as a number
     */
    public static ArrayList<Long> longs(String sql, Object... values) throws ServerArchipelException {
        return list(sql, rs -> Long.valueOf(rs.getLong(1)), values);
    }

    /**
     * @return the descriptions per language of the row of table with the id, as table_DESC (table_id,
     *         language_id, description) holds them
     */
    public static ArrayList<DescriptionObject> descriptions(String table, long id) throws ServerArchipelException {
        return list("select language_id, description from " + table + "_DESC where " + table + "_id = ? order by language_id",
                rs -> new DescriptionObject('U', new Language(rs.getLong(1)), rs.getString(2)), id);
    }

    /**
     * @return whether the query has a row
     */
    public static boolean exists(String sql, Object... values) throws ServerArchipelException {
        return first(sql, rs -> Boolean.TRUE, values) != null;
    }

    /**
     * Runs an insert, update or delete.
     * @return the number of rows it changed
     */
    public static int update(String sql, Object... values) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = prepare(sql, values);
            return stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, sql);
            return 0;
        } finally {
            DbUtils.close(stmt);
        }
    }
}
