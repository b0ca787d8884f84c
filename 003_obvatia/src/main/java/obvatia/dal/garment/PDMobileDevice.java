/*
 * Maps mobile devices between the MOBILEDEVICE table and MobileDevice objects. The fifteen COLUMNS
 * drive SELECT, CREATE and STORE, and bind and read walk them in the same order, with the boolean
 * flags stored as "Y" or "N" strings. Besides the PersistenceDelegate callbacks, the class lists
 * devices by plant and code, fetches one device by plant and code, looks up a workstation by
 * device code, and storeInfo rewrites only the load-related columns of a device. The hand-written
 * queries run on the current Transaction connection and close the statements and result sets they
 * open.
 */
package obvatia.dal.garment;

import obvatia.dal.SQLQueries;
import obvatia.bl.garment.MobileDevice;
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
 * Persistence delegate for the MOBILEDEVICE table.
 */
@Repository
@Scope("prototype")
public class PDMobileDevice extends PersistenceDelegate<MobileDevice> implements IPDMobileDevice {

    /**
     * Fifteen columns whose order must match bind and read.
     */
    private static final String[] COLUMNS = {"plant_id", "code", "description", "routeassistant", "routeassistantversion",
            "linenassistant", "packingassistant", "pickingassistant", "routeassistantsoilscan", "pdaperlinterface",
            "initialloadrequired", "lastloadstarttimestamp", "active", "systemuser_id", "timestamp"};

    /**
     * The trailing space lets a where clause be appended directly.
     */
    private static final String SELECT = "select mobiledevice_id, " + String.join(", ", COLUMNS) + " from MOBILEDEVICE ";

    public PDMobileDevice() {
        // Fifteen columns give sixteen placeholders, with the ID first.
        CREATE = "insert into MOBILEDEVICE (mobiledevice_id, " + String.join(", ", COLUMNS) + ") values (?" + ", ?".repeat(COLUMNS.length) + ")";
        // The ID is the sixteenth placeholder, after all fifteen columns.
        STORE = "update MOBILEDEVICE set " + String.join(" = ?, ", COLUMNS) + " = ? where mobiledevice_id = ?";
        LOAD = SELECT + "where mobiledevice_id = ?";
        REMOVE = "delete from MOBILEDEVICE where mobiledevice_id = ?";
    }

    /**
     * The only encoding written for flags; read treats anything but "Y", null included, as false.
     */
    private static String yesNo(boolean value) {
        return value ? "Y" : "N";
    }

    /**
     * Writes the fifteen COLUMNS values and returns index + 15, so starting from 1 it returns 16;
     * the user and the current time fill the last two columns.
     */
    private static int bind(PreparedStatement stmt, int index, MobileDevice device, long sysUserID) throws SQLException {
        stmt.setLong(index++, device.getPlantID());
        stmt.setString(index++, device.getCode());
        stmt.setString(index++, device.getDescription());
        stmt.setString(index++, yesNo(device.isRouteAssistant()));
        stmt.setString(index++, device.getRouteAssistantVersion());
        stmt.setString(index++, yesNo(device.isLinenAssistant()));
        stmt.setString(index++, yesNo(device.isPackingAssistant()));
        stmt.setString(index++, yesNo(device.isPickingAssistant()));
        stmt.setString(index++, yesNo(device.isRouteAssistantSoilScan()));
        stmt.setString(index++, yesNo(device.isPdaPerlInterface()));
        stmt.setString(index++, yesNo(device.isInitialLoadRequired()));
        stmt.setTimestamp(index++, device.getLastLoadStartTimestamp());
        stmt.setString(index++, yesNo(device.isActive()));
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * Fills device from the current row in the same column order that bind writes.
     */
    private static void read(ResultSet rs, MobileDevice device) throws SQLException {
        device.setID(rs.getLong("mobiledevice_id"));
        device.setPlantID(rs.getLong("plant_id"));
        device.setCode(rs.getString("code"));
        device.setDescription(rs.getString("description"));
        device.setRouteAssistant("Y".equals(rs.getString("routeassistant")));
        device.setRouteAssistantVersion(rs.getString("routeassistantversion"));
        device.setLinenAssistant("Y".equals(rs.getString("linenassistant")));
        device.setPackingAssistant("Y".equals(rs.getString("packingassistant")));
        device.setPickingAssistant("Y".equals(rs.getString("pickingassistant")));
        device.setRouteAssistantSoilScan("Y".equals(rs.getString("routeassistantsoilscan")));
        device.setPdaPerlInterface("Y".equals(rs.getString("pdaperlinterface")));
        device.setInitialLoadRequired("Y".equals(rs.getString("initialloadrequired")));
        device.setLastLoadStartTimestamp(rs.getTimestamp("lastloadstarttimestamp"));
        device.setActive("Y".equals(rs.getString("active")));
        device.setSystemUserID(rs.getLong("systemuser_id"));
        device.setTimestamp(rs.getTimestamp("timestamp"));
    }

    @Override
    public void store(PreparedStatement stmt, MobileDevice obj, long sysUserID) throws Exception {
        // index is 16 here, the where placeholder of STORE.
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, MobileDevice obj, long sysUserID) throws Exception {
        // The ID is reserved on the current transaction's connection before the insert and
        // returned to the caller.
        long id = getTableNextID(Transaction.getConnection(), "MOBILEDEVICE");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, MobileDevice obj) throws Exception {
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
    public void loadDetails(MobileDevice obj) throws ServerArchipelException {
    }

    /**
     * @param criteria "plant": the plant's ID; the devices of all plants without it. "code": only the
     *        device of the code
     * @return the devices by code
     */
    @Override
    public ArrayList<MobileDevice> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<MobileDevice> devices = new ArrayList<MobileDevice>();
        // A missing criterion adds no filter; with neither, the devices of all plants are listed.
        Object plantID = criteria == null ? null : criteria.getEqualsValue("plant");
        Object code = criteria == null ? null : criteria.getEqualsValue("code");
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // "where 1 = 1" lets each optional filter be appended as " and ...".
            StringBuilder sql = new StringBuilder(SELECT + "where 1 = 1");
            ArrayList<Object> values = new ArrayList<Object>();
            // values collects the bind values in the order their placeholders are appended, so
            // entry i goes to parameter i + 1. Example: plant 3 and code "M1" give "plant_id = ?
            // and code = ?" with 3 at 1 and "M1" at 2.
            if (plantID != null) {
                sql.append(" and plant_id = ?");
                values.add(plantID);
            }
            if (code != null) {
                sql.append(" and code = ?");
                values.add(code);
            }
            stmt = Transaction.getConnection().prepareStatement(sql.append(" order by code").toString());
            for (int i = 0; i < values.size(); i++)
                stmt.setObject(i + 1, values.get(i));
            rs = stmt.executeQuery();
            while (rs.next()) {
                MobileDevice device = new MobileDevice();
                read(rs, device);
                devices.add(device);
            }
        } catch (Exception ex) {
            // If the handler returns, the devices read before the failure are returned.
            ExceptionHandlerServer.handle(ex, "Mobile devices");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return devices;
    }

    @Override
    public String getWorkstationCodeForMobileDevice(long stopDtoID, String mobileDeviceCode) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The workstation is matched on its own code equal to the device code, so on success
            // the result is that same code.
            stmt = Transaction.getConnection().prepareStatement("select code from WORKSTATION where code = ?");
            stmt.setString(1, mobileDeviceCode);
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            return rs.getString(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Workstation of mobile device " + mobileDeviceCode);
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    @Override
    public MobileDevice getMobileDevice(long plantID, String code) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + "where plant_id = ? and code = ?");
            stmt.setLong(1, plantID);
            stmt.setString(2, code);
            rs = stmt.executeQuery();
            // No device for this plant and code gives null, not an exception.
            if (!rs.next())
                return null;
            MobileDevice device = new MobileDevice();
            read(rs, device);
            return device;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Mobile device " + code);
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }


    @Override
    public void storeInfo(MobileDevice mobileDevice) throws ServerArchipelException {
        // Updates only the version, the initial-load flag, the last load start time, the user and
        // the time; every other column keeps its value. The user comes from getSysUserID, not from
        // a parameter.
        SQLQueries.update("update MOBILEDEVICE set routeassistantversion = ?, initialloadrequired = ?, lastloadstarttimestamp = ?,"
                + " systemuser_id = ?, timestamp = ? where mobiledevice_id = ?", mobileDevice.getRouteAssistantVersion(),
                mobileDevice.isInitialLoadRequired() ? "Y" : "N", mobileDevice.getLastLoadStartTimestamp(), getSysUserID(),
                new Timestamp(System.currentTimeMillis()), mobileDevice.getID());
    }
}
