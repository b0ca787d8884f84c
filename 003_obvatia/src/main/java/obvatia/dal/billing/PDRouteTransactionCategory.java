/*
 * Creates, updates, removes, loads and lists transaction categories in ROUTETRANSACTIONCATEGORY,
 * each a description plus a show-tab flag stored as Y or N. bind and read are shared halves: bind
 * writes the editable fields and the audit user and time for both CREATE and STORE. read maps a
 * SELECT row by position for both loadInfo and getCollection. getCollection turns its criteria
 * into an optional where clause through the base class's helpers.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.RouteTransactionCategory;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the ROUTETRANSACTIONCATEGORY table. The criteria of getCollection name
 * its columns (e.g. showTab_YN, Y or N).
 */
@Repository
@Scope("prototype")
public class PDRouteTransactionCategory extends PersistenceDelegate<RouteTransactionCategory> {

    /**
     * read takes columns by position, so this order must match it.
     */
    private static final String SELECT = "select routetransactioncategory_id, description, showtab_yn, systemuser_id, timestamp"
            + " from ROUTETRANSACTIONCATEGORY";

    public PDRouteTransactionCategory() {
        CREATE = "insert into ROUTETRANSACTIONCATEGORY (routetransactioncategory_id, description, showtab_yn, systemuser_id, timestamp)"
                + " values (?, ?, ?, ?, ?)";
        STORE = "update ROUTETRANSACTIONCATEGORY set description = ?, showtab_yn = ?, systemuser_id = ?, timestamp = ?"
                + " where routetransactioncategory_id = ?";
        // Reuses SELECT so that loading one category and listing many read the same columns.
        LOAD = SELECT + " where routetransactioncategory_id = ?";
        REMOVE = "delete from ROUTETRANSACTIONCATEGORY where routetransactioncategory_id = ?";
    }

    /**
     * Fills four parameters starting at index and returns the next one. For CREATE, starting at 2
     * returns 6. For STORE, starting at 1 returns 5, which is where STORE expects the id.
     */
    private static int bind(PreparedStatement stmt, int index, RouteTransactionCategory category, long sysUserID) throws SQLException {
        stmt.setString(index++, category.getDescription());
        // read treats only an exact Y as true, so NULL or any other text loads as false.
        stmt.setString(index++, category.isShowTab() ? "Y" : "N");
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static void read(ResultSet rs, RouteTransactionCategory category) throws SQLException {
        category.setID(rs.getLong(1));
        category.setDescription(rs.getString(2));
        category.setShowTab("Y".equals(rs.getString(3)));
        category.setSystemUserID(rs.getLong(4));
        category.setTimestamp(rs.getTimestamp(5));
    }

    @Override
    public void store(PreparedStatement stmt, RouteTransactionCategory obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // If no row is updated, an SQLException is raised with the NO_DATA_FOUND vendor code.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, RouteTransactionCategory obj, long sysUserID) throws Exception {
        // The id is taken first and bound at 1, before the four fields bind fills.
        long id = getTableNextID("ROUTETRANSACTIONCATEGORY");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, RouteTransactionCategory obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(RouteTransactionCategory obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<RouteTransactionCategory> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<RouteTransactionCategory> categories = new ArrayList<RouteTransactionCategory>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // A null where means there are no conditions: the query then lists every category and
            // binds no variables.
            String where = getSQLWhere(criteria);
            stmt = Transaction.getConnection().prepareStatement(SELECT + (where == null ? "" : " where " + where)
                    + " order by routetransactioncategory_id");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                RouteTransactionCategory category = new RouteTransactionCategory();
                read(rs, category);
                categories.add(category);
            }
        } catch (Exception ex) {
            // After the handler returns, the categories read so far are returned, possibly none.
            ExceptionHandlerServer.handle(ex, "Route transaction categories");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return categories;
    }
}
