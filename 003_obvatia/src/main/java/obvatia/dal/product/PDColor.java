/*
 * Keeps Color objects in the COLOR table through create, store, loadInfo and getCollection. One
 * column list, COLUMNS, drives the SELECT, the insert and the update, and bind writes the values
 * in that same order, so a new column goes into COLUMNS, bind and read together. Yes/no flags are
 * stored as "Y" and "N"; read turns any other value, null included, into false. create takes a
 * fresh ID from getTableNextID and binds it ahead of the columns, while store binds the ID after
 * them.
 */
package obvatia.dal.product;

import obvatia.bl.product.Color;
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
 * Persistence delegate for the COLOR table.
 */
@Repository
@Scope("prototype")
public class PDColor extends PersistenceDelegate<Color> implements IPDColor {

    /**
     * This order is the order in which bind sets parameters; the ten entries give ten placeholders
     * after color_id.
     */
    private static final String[] COLUMNS = {"code", "description", "customcolor", "usedforemblemdefinition",
            "usedforemblemtypecompany", "usedforemblemtypename", "usedforemblemtypeother", "usedforemblemtypetitle",
            "systemuser_id", "timestamp"};

    private static final String SELECT = "select color_id, " + String.join(", ", COLUMNS) + " from COLOR ";

    public PDColor() {
        // With ten columns this builds "values (?" plus ten ", ?", which is eleven placeholders:
        // color_id at 1 and the columns at 2 to 11.
        CREATE = "insert into COLOR (color_id, " + String.join(", ", COLUMNS) + ") values (?" + ", ?".repeat(COLUMNS.length) + ")";
        // Joining with " = ?, " and appending " = ?" yields "code = ?, ..., timestamp = ?", ten
        // placeholders, so color_id falls at 11.
        STORE = "update COLOR set " + String.join(" = ?, ", COLUMNS) + " = ? where color_id = ?";
        LOAD = SELECT + "where color_id = ?";
        REMOVE = "delete from COLOR where color_id = ?";
    }

    /**
     * Returns the next free index: starting from 1 it sets 1 to 10 and returns 11, and starting
     * from 2 it sets 2 to 11. The user and current time are bound last, matching systemuser_id and
     * timestamp at the end of COLUMNS.
     */
    private static int bind(PreparedStatement stmt, int index, Color color, long sysUserID) throws SQLException {
        stmt.setString(index++, color.getCode());
        stmt.setString(index++, color.getDescription());
        stmt.setString(index++, color.isCustomColor() ? "Y" : "N");
        stmt.setInt(index++, color.getUsedForEmblemDefinition());
        stmt.setString(index++, color.isUsedForEmblemTypeCompany() ? "Y" : "N");
        stmt.setString(index++, color.isUsedForEmblemTypeName() ? "Y" : "N");
        stmt.setString(index++, color.isUsedForEmblemTypeOther() ? "Y" : "N");
        stmt.setString(index++, color.isUsedForEmblemTypeTitle() ? "Y" : "N");
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * Reads by column name, so the order of columns in SELECT doesn't matter here.
     */
    private static void read(ResultSet rs, Color color) throws SQLException {
        color.setID(rs.getLong("color_id"));
        color.setCode(rs.getString("code"));
        color.setDescription(rs.getString("description"));
        color.setCustomColor("Y".equals(rs.getString("customcolor")));
        color.setUsedForEmblemDefinition(rs.getInt("usedforemblemdefinition"));
        color.setUsedForEmblemTypeCompany("Y".equals(rs.getString("usedforemblemtypecompany")));
        color.setUsedForEmblemTypeName("Y".equals(rs.getString("usedforemblemtypename")));
        color.setUsedForEmblemTypeOther("Y".equals(rs.getString("usedforemblemtypeother")));
        color.setUsedForEmblemTypeTitle("Y".equals(rs.getString("usedforemblemtypetitle")));
        color.setSystemUserID(rs.getLong("systemuser_id"));
        color.setTimestamp(rs.getTimestamp("timestamp"));
    }

    @Override
    public void store(PreparedStatement stmt, Color obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        // bind returned 11, which is the placeholder of the where clause.
        stmt.setLong(index, obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, Color obj, long sysUserID) throws Exception {
        // The ID is fetched before the insert and bound at 1; create returns it but doesn't set it
        // on obj.
        long id = getTableNextID(Transaction.getConnection(), "COLOR");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Color obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // No row for the ID ends in NO_DATA_FOUND. Only the result set is closed here; the
            // statement belongs to the caller.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(Color obj) throws ServerArchipelException {
    }

    /**
     * @param criteria conditions on the columns (code, description, customcolor,
     *                 usedforemblemdefinition ...), also in groups
     * @return the colours by code
     */
    @Override
    public ArrayList<Color> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<Color> colors = new ArrayList<Color>();
        // getSQLWhere gives null when the criteria set no condition; then no where clause is
        // written and nothing is bound, so all colours come back.
        String where = getSQLWhere(criteria);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + (where == null ? "" : "where " + where) + " order by code");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                Color color = new Color();
                read(rs, color);
                colors.add(color);
            }
        } catch (Exception ex) {
            // A failure goes to the handler with this label; the result set and statement are
            // closed one after the other in finally.
            ExceptionHandlerServer.handle(ex, "Colours");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return colors;
    }
}
