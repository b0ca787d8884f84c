/*
 * Maps workstations to and from the WORKSTATION table. The constructor fills the base class's
 * CREATE, STORE, LOAD and REMOVE statements, and the overridden store, create and loadInfo bind or
 * read them through two shared helpers. bind writes the values in COLUMNS order, and read turns a
 * row of SELECT, joined with business unit and plant, into the object. loadDetails then adds the
 * form-print configurations and put-up settings, and genericDelete removes the configurations
 * before the workstation row.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the WORKSTATION table, read with its business unit and plant; a loaded
 * workstation holds its form-print configurations, which go with it when it is deleted.
 */
@Repository
@Scope("prototype")
public class PDWorkstation extends PersistenceDelegate<Workstation> implements IPDWorkstation {

    /**
     * This order fixes both the insert and update placeholders and the binding order in bind, so a
     * new column needs a matching set call there.
     */
    private static final String[] COLUMNS = {"code", "description", "businessunit_id", "systemuser_id", "timestamp"};

    private static final String SELECT = "select w.workstation_id, w." + String.join(", w.", COLUMNS)
            + ", b.description businessunit_description, b.plant_id, p.code plant_code from WORKSTATION w"
            + " left join BUSINESSUNIT b on b.businessunit_id = w.businessunit_id"
            + " left join PLANT p on p.plant_id = b.plant_id ";

    private IPDFormPrintConfiguration pdFormPrintConfiguration;

    public PDWorkstation() {
        // With five columns this gives "values (?, ?, ?, ?, ?, ?)": one placeholder for the id and
        // one for each column.
        CREATE = "insert into WORKSTATION (workstation_id, " + String.join(", ", COLUMNS) + ") values (?" + ", ?".repeat(COLUMNS.length) + ")";
        // This yields "code = ?, ..., timestamp = ? where workstation_id = ?", so the id is the
        // sixth parameter, which store binds after bind returns.
        STORE = "update WORKSTATION set " + String.join(" = ?, ", COLUMNS) + " = ? where workstation_id = ?";
        LOAD = SELECT + "where w.workstation_id = ?";
        REMOVE = "delete from WORKSTATION where workstation_id = ?";
    }

    /**
     * Binds the five COLUMNS values from index on and returns the next free index. Started at 1
     * (store) it returns 6 for the id, and started at 2 (create) it returns 7. The timestamp is
     * the moment of binding, and the user id is the caller's rather than the object's.
     */
    private static int bind(PreparedStatement stmt, int index, Workstation workstation, long sysUserID) throws SQLException {
        stmt.setString(index++, workstation.getCode());
        stmt.setString(index++, workstation.getDescription());
        // A workstation without a business unit stores SQL NULL instead of an id.
        if (workstation.getBusinessUnit() == null)
            stmt.setNull(index++, Types.NUMERIC);
        else
            stmt.setLong(index++, workstation.getBusinessUnit().getID());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static void read(ResultSet rs, Workstation workstation) throws SQLException {
        workstation.setID(rs.getLong("workstation_id"));
        workstation.setCode(rs.getString("code"));
        workstation.setDescription(rs.getString("description"));
        // getLong returns 0 for NULL, so wasNull is what tells a missing business unit apart from
        // id 0.
        long businessUnitID = rs.getLong("businessunit_id");
        if (rs.wasNull()) {
            workstation.setBusinessUnit(null);
        } else {
            BusinessUnit businessUnit = new BusinessUnit(businessUnitID);
            businessUnit.setDescription(rs.getString("businessunit_description"));
            // Plant id and code come through a left join, so a business unit without a plant gives
            // a Plant with id 0 and a null code.
            Plant plant = new Plant(rs.getLong("plant_id"));
            plant.setCode(rs.getString("plant_code"));
            businessUnit.setPlant(plant);
            workstation.setBusinessUnit(businessUnit);
        }
        workstation.setSystemUserID(rs.getLong("systemuser_id"));
        workstation.setTimestamp(rs.getTimestamp("timestamp"));
    }

    @Override
    public void store(PreparedStatement stmt, Workstation obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // When no row is updated the id no longer exists, and this is reported as a no-data
        // SQLException.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, Workstation obj, long sysUserID) throws Exception {
        // The id is taken before the insert, bound as the first parameter and returned to the
        // caller.
        long id = getTableNextID(Transaction.getConnection(), "WORKSTATION");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Workstation obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // When no row matches, the no-data error is raised instead of leaving obj unchanged.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(Workstation obj) throws ServerArchipelException {
        // Both lookups use the ID, so this runs only after the workstation row itself is loaded.
        obj.setFormPrintConfigurations(pdFormPrintConfiguration.getFormPrintConfigurations(obj.getID()));
        loadPutUpSettings(obj);
    }

    /**
     * Reads the workstation's put-up document settings and packing department (with its code).
     */
    private void loadPutUpSettings(Workstation obj) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select w.putupdocuments, w.finalizingpackingnotes,"
                    + " w.delnoteprintandprocessing, pd.plantdepartment_id, pd.code, pd.description from WORKSTATION w"
                    + " left join PLANTDEPARTMENT pd on pd.plantdepartment_id = w.plantdepartment_id where w.workstation_id = ?");
            stmt.setLong(1, obj.getID());
            rs = stmt.executeQuery();
            // When there is no row, the put-up fields keep whatever values they had before.
            if (rs.next()) {
                obj.setPutUpDocuments(rs.getInt(1));
                // Only "Y" counts as true; null and any other value count as false.
                obj.setFinalizingPackingNotes("Y".equals(rs.getString(2)));
                obj.setDelNotePrintAndProcessing(rs.getInt(3));
                long plantDepartmentID = rs.getLong(4);
                if (rs.wasNull()) {
                    obj.setPlantDepartment(null);
                } else {
                    PlantDepartment plantDepartment = new PlantDepartment(plantDepartmentID);
                    plantDepartment.setCode(rs.getString(5));
                    plantDepartment.setDescription(rs.getString(6));
                    obj.setPlantDepartment(plantDepartment);
                }
            }
        } catch (Exception ex) {
            // Failures are passed to ExceptionHandlerServer.handle with the workstation id as
            // context.
            ExceptionHandlerServer.handle(ex, "Put-up settings of workstation " + obj.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Deletes the workstation with its form-print configurations.
     */
    @Override
    public void genericDelete(long id) throws ServerArchipelException {
        // The configurations are deleted first, before the workstation row they belong to.
        pdFormPrintConfiguration.deleteFormPrintConfigurations(id);
        super.genericDelete(id);
    }

    @Override
    public ArrayList<Workstation> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<Workstation> workstations = new ArrayList<Workstation>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Reads every workstation, ordered by code, and each row goes through the same read as
            // loadInfo.
            stmt = Transaction.getConnection().prepareStatement(SELECT + "order by w.code");
            rs = stmt.executeQuery();
            while (rs.next()) {
                Workstation workstation = new Workstation();
                read(rs, workstation);
                workstations.add(workstation);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Workstations");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return workstations;
    }
}
