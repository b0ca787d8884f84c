/*
 * Maps rows of SYSTEMSETTING, joined to PLANT for the plant code, onto SystemSetting objects and
 * writes changed values back. loadInfo fetches one setting by plant and name, and
 * getAllSystemSettings reads every setting; both hand each row to fill, which depends on the
 * column order of COLUMNS. store updates only the value and audit columns of an existing row,
 * found by its ID, and then copies the user and time it wrote onto the object. Each statement runs
 * on the connection of the current Transaction, and each failure is passed to
 * ExceptionHandlerServer.handle.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.SystemSetting;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the system settings of the plants (table SYSTEMSETTING).
 */
@Repository
@Scope("prototype")
public class PDSystemSetting implements IPDSystemSetting {

    /**
     * The leading and trailing spaces let the list sit between "select" and "from" with no extra
     * spacing. fill reads these columns by position, so their order must stay in step with it.
     */
    private static final String COLUMNS =
            " s.systemsetting_id, s.plant_id, p.code, s.name, s.settingvalue, s.type, s.maxvalue, s.usedasdefault, s.systemuser_id, s.timestamp ";

    public void loadInfo(SystemSetting ss) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select" + COLUMNS
                    + "from SYSTEMSETTING s join PLANT p on p.plant_id = s.plant_id where s.plant_id = ? and s.name = ?");
            stmt.setLong(1, ss.getPlant().getID());
            stmt.setString(2, ss.getName());
            rs = stmt.executeQuery();
            // A missing row raises NoDataFoundException inside the try, so it also reaches the
            // catch below and ExceptionHandlerServer.handle.
            if (!rs.next()) {
                throw new NoDataFoundException("System setting " + ss.getName() + " not found",
                        "plant " + ss.getPlant().getID());
            }
            fill(ss, rs);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Load system setting " + ss.getName());
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    public void store(SystemSetting ss) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // One timestamp is both written to the row and set on the object, so the two hold the
            // same value.
            Timestamp now = new Timestamp(System.currentTimeMillis());
            stmt = Transaction.getConnection().prepareStatement(
                    "update SYSTEMSETTING set settingvalue = ?, systemuser_id = ?, timestamp = ? where systemsetting_id = ?");
            stmt.setString(1, ss.getValue());
            stmt.setLong(2, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(3, now);
            stmt.setLong(4, ss.getID());
            // Zero updated rows means no row has this ID. The exception then skips the two setters
            // below, leaving the object's user and timestamp unchanged.
            if (stmt.executeUpdate() == 0) {
                throw new NoDataFoundException("System setting " + ss.getName() + " not found",
                        "id " + ss.getID());
            }
            ss.setSystemUserID(AppServer.getCurrentSysUserID());
            ss.setTimestamp(now);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Store system setting " + ss.getName());
        } finally {
            DbUtils.close(stmt);
        }
    }

    public ArrayList<SystemSetting> getAllSystemSettings() throws ServerArchipelException {
        ArrayList<SystemSetting> result = new ArrayList<SystemSetting>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select" + COLUMNS
                    + "from SYSTEMSETTING s join PLANT p on p.plant_id = s.plant_id order by s.plant_id, s.name");
            rs = stmt.executeQuery();
            while (rs.next()) {
                SystemSetting ss = new SystemSetting();
                fill(ss, rs);
                result.add(ss);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read system settings");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return result;
    }

    private static void fill(SystemSetting ss, ResultSet rs) throws java.sql.SQLException {
        ss.setID(rs.getLong(1));
        Plant plant = new Plant(rs.getLong(2));
        plant.setCode(rs.getString(3));
        ss.setPlant(plant);
        ss.setName(rs.getString(4));
        ss.setValue(rs.getString(5));
        String type = rs.getString(6);
        // A null or empty type column falls back to TYPE_STRING; otherwise only the first
        // character counts, so a stored "ABC" would give 'A'.
        ss.setType(type == null || type.isEmpty() ? SystemSetting.TYPE_STRING : type.charAt(0));
        // JDBC getLong returns 0 for SQL NULL, so a missing maximum reads as 0.
        ss.setMaxValue(rs.getLong(7));
        // Only the exact string "Y" is true; null or any other value reads as false.
        ss.setUsedAsDefault("Y".equals(rs.getString(8)));
        ss.setSystemUserID(rs.getLong(9));
        ss.setTimestamp(rs.getTimestamp(10));
    }
}
