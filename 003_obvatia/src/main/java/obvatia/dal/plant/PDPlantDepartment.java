/*
 * Reads, updates and deletes PLANTDEPARTMENT rows for PlantDepartment objects, but refuses to
 * insert them. The constructor fills the inherited STORE, LOAD and REMOVE statements, and store
 * and loadInfo bind their parameters in the order those strings give. read maps the five SELECT
 * columns by position and is shared by loadInfo and getCollection. getCollection turns its
 * criteria into a where clause through getDBColumnByProperty, which knows only plantID.
 */
package obvatia.dal.plant;

import obvatia.bl.plant.PlantDepartment;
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
 * Persistence delegate for the PLANTDEPARTMENT table: the departments of the plants. The criteria
 * of getCollection name plantID.
 */
@Repository
@Scope("prototype")
public class PDPlantDepartment extends PersistenceDelegate<PlantDepartment> {

    /**
     * This column order fixes positions 1 to 5 in read, so a column added here must be read at the
     * same position there.
     */
    private static final String SELECT = "select plantdepartment_id, code, description, systemuser_id, timestamp from PLANTDEPARTMENT ";

    public PDPlantDepartment() {
        // STORE sets code, description, user and timestamp at 1 to 4 and takes the department ID
        // at 5, which is the order store binds.
        STORE = "update PLANTDEPARTMENT set code = ?, description = ?, systemuser_id = ?, timestamp = ? where plantdepartment_id = ?";
        LOAD = SELECT + "where plantdepartment_id = ?";
        REMOVE = "delete from PLANTDEPARTMENT where plantdepartment_id = ?";
    }

    private static void read(ResultSet rs, PlantDepartment plantDepartment) throws SQLException {
        plantDepartment.setID(rs.getLong(1));
        plantDepartment.setCode(rs.getString(2));
        plantDepartment.setDescription(rs.getString(3));
        plantDepartment.setSystemUserID(rs.getLong(4));
        plantDepartment.setTimestamp(rs.getTimestamp(5));
    }

    /**
     * Plant departments are not added here: a department needs its plant, which PlantDepartment
     * doesn't carry.
     */
    @Override
    public long create(PreparedStatement stmt, PlantDepartment obj, long sysUserID) throws Exception {
        throw new SQLException("A plant department is added with its plant");
    }

    @Override
    public void store(PreparedStatement stmt, PlantDepartment obj, long sysUserID) throws Exception {
        stmt.setString(1, obj.getCode());
        stmt.setString(2, obj.getDescription());
        // The user comes from the caller and the time from the clock, not from the object, so
        // every update records who changed the row and when.
        stmt.setLong(3, sysUserID);
        stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(5, obj.getID());
        // When no row is updated, no department has this ID; the SQLException carries
        // NO_DATA_FOUND as its vendor code for the exception handler.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, PlantDepartment obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // An ID with no row ends in the same NO_DATA_FOUND error as store. Only the result set
            // is closed here; the statement was passed in and stays with the caller.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(PlantDepartment obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<PlantDepartment> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<PlantDepartment> plantDepartments = new ArrayList<PlantDepartment>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // A null where means the criteria add no condition: no where clause is written and
            // nothing is bound, so every department is returned, ordered by code.
            String where = getSQLWhere(criteria);
            stmt = Transaction.getConnection().prepareStatement(SELECT + (where == null ? "" : "where " + where) + " order by code");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                PlantDepartment plantDepartment = new PlantDepartment();
                read(rs, plantDepartment);
                plantDepartments.add(plantDepartment);
            }
        } catch (Exception ex) {
            // Any failure, including one while binding, goes to the handler under this label, and
            // the statement and result set are closed either way.
            ExceptionHandlerServer.handle(ex, "Plant departments");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return plantDepartments;
    }

    @Override
    public String getDBColumnByProperty(String property) {
        // Maps the criteria's property to its column, so a condition on plantID filters on
        // plant_id even though SELECT doesn't return that column; any other property throws.
        if ("plantID".equals(property))
            return "plant_id";
        throw new IllegalArgumentException("Wrong property : " + property);
    }
}
