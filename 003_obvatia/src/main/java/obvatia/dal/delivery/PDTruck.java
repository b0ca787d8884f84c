/*
 * Maps trucks to and from the TRUCK table and answers questions about the truck assigned to a
 * route control. Create, store and loadInfo(stmt, ...) share bind and read, which follow the order
 * of COLUMNS; getTruckByIdCode uses the filtered lists from getCollection. Route control lookups
 * match ROUTECONTROL.truckcode to TRUCK.code through OF_ROUTE_CONTROL and read a single value with
 * queryString. Capacity and mileage are not in COLUMNS, so the Truck object never carries them.
 */
package obvatia.dal.delivery;

import obvatia.dal.SQLQueries;
import obvatia.bl.delivery.Truck;
import obvatia.bl.plant.Plant;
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
 * Persistence delegate for TRUCK: the trucks of a plant, their barcodes and how many containers
 * they take (CAPACITY).
 */
@Repository
@Scope("prototype")
public class PDTruck extends PersistenceDelegate<Truck> implements IPDTruck {

    /**
     * bind writes and read expects these columns in this order; reads put the key before them.
     */
    private static final String COLUMNS = "code, description, plant_id, truckbarcode, systemuser_id, timestamp";

    /** The truck of a route control. */
    private static final String OF_ROUTE_CONTROL = " from TRUCK t join ROUTECONTROL rc on rc.truckcode = t.code where rc.routecontrol_id = ?";

    public PDTruck() {
        CREATE = "insert into TRUCK (truck_id, " + COLUMNS + ") values (" + getParams(7) + ")";
        STORE = "update TRUCK set code = ?, description = ?, plant_id = ?, truckbarcode = ?, systemuser_id = ?, timestamp = ? where truck_id = ?";
        LOAD = "select truck_id, " + COLUMNS + " from TRUCK where truck_id = ?";
        REMOVE = "delete from TRUCK where truck_id = ?";
    }

    /**
     * Returns the next free index. A missing plant, or a plant ID of 0 or less, is stored as NULL,
     * so such a truck reads back with no plant.
     */
    private static int bind(PreparedStatement stmt, int index, Truck truck, long sysUserID) throws SQLException {
        stmt.setString(index++, truck.getCode());
        stmt.setString(index++, truck.getDescription());
        if (truck.getPlant() != null && truck.getPlant().getID() > 0)
            stmt.setLong(index++, truck.getPlant().getID());
        else
            stmt.setNull(index++, Types.NUMERIC);
        stmt.setString(index++, truck.getTruckBarCode());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static void read(ResultSet rs, Truck truck) throws SQLException {
        truck.setID(rs.getLong(1));
        truck.setCode(rs.getString(2));
        truck.setDescription(rs.getString(3));
        long plantID = rs.getLong(4);
        // wasNull must come right after getLong, because getLong returns 0 for NULL. This turns a
        // NULL plant_id back into a null plant.
        truck.setPlant(rs.wasNull() ? null : new Plant(plantID));
        truck.setTruckBarCode(rs.getString(5));
        truck.setSystemUserID(rs.getLong(6));
        truck.setTimestamp(rs.getTimestamp(7));
    }

    @Override
    public void store(PreparedStatement stmt, Truck obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // Zero updated rows means the truck ID is unknown, which is raised as NO_DATA_FOUND.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, Truck obj, long sysUserID) throws Exception {
        // The key from getTableNextID is bound first, and bind then starts at index 2.
        long id = getTableNextID("TRUCK");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Truck obj) throws Exception {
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
    public void loadDetails(Truck obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<Truck> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // A null where clause lists every truck, ordered by code. Bind variables are set only when
        // a clause exists.
        String where = getSQLWhere(criteria);
        ArrayList<Truck> trucks = new ArrayList<Truck>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select truck_id, " + COLUMNS + " from TRUCK" + (where == null ? "" : " where " + where) + " order by code");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                Truck truck = new Truck();
                read(rs, truck);
                trucks.add(truck);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Trucks");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return trucks;
    }

    /**
     * Binds the route control ID and returns the first column of the first row, or null when there
     * is no row. On error the handler is called, and if it returns, null comes back.
     */
    private String queryString(String sql, long routeControlID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            stmt.setLong(1, routeControlID);
            rs = stmt.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Truck of route control " + routeControlID);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public String getTruckIdentificationBarcode(long routeControlID) throws ServerArchipelException {
        return queryString("select t.truckbarcode" + OF_ROUTE_CONTROL, routeControlID);
    }

    @Override
    public int getTruckCapacityForRouteControl(long routeControlID) throws ServerArchipelException {
        // to_char lets the capacity go through the string helper, and nvl turns a missing capacity
        // into "0". A route control without a truck gives null, which becomes 0. A capacity of 24
        // comes back as "24" and parses to 24.
        String capacity = queryString("select to_char(nvl(t.capacity, 0))" + OF_ROUTE_CONTROL, routeControlID);
        return capacity == null ? 0 : Integer.parseInt(capacity);
    }

    @Override
    public boolean checkBarcodeForTruckOnRouteControl(long routeControlID, String barcode) throws ServerArchipelException {
        // equals is called on the given barcode, so it must not be null. A truck without a
        // barcode, or no truck at all, gives false.
        return barcode.equals(getTruckIdentificationBarcode(routeControlID));
    }

    @Override
    public Truck getTruckByIdCode(String idCode, boolean byBarcode) throws ServerArchipelException {
        SelectionCriteria criteria = new SelectionCriteria();
        // Matches on the barcode or on the code. If several trucks match, the first in code order
        // is returned; if none match, null is returned.
        criteria.addCondition(byBarcode ? "truckBarCode" : "code", 1, idCode, 9);
        ArrayList<Truck> trucks = getCollection(criteria);
        return trucks.isEmpty() ? null : trucks.get(0);
    }

    @Override
    public void setBarcodeForTruckOnRouteControl(long routeControlID, String barcode) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // The truck is found through the route control's truckcode, so every truck with that
            // code is updated.
            stmt = Transaction.getConnection().prepareStatement("update TRUCK set truckbarcode = ?, systemuser_id = ?, timestamp = ? "
                    + "where code = (select truckcode from ROUTECONTROL where routecontrol_id = ?)");
            stmt.setString(1, barcode);
            stmt.setLong(2, getSession().getSysUserProfile().getID());
            stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, routeControlID);
            // Zero rows means the route control has no truck code, or no truck has that code; this
            // is reported as NO_DATA_FOUND.
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Barcode of the truck of route control " + routeControlID);
        } finally {
            DbUtils.close(stmt);
        }
    }


    @Override
    public void updateTruckMileage(String truckCode, long plantID, double mileage) throws ServerArchipelException {
        // Unlike the barcode update, this one narrows the truck by plant as well as by code.
        SQLQueries.update("update TRUCK set mileage = ?, systemuser_id = ?, timestamp = ? where code = ? and plant_id = ?", mileage,
                getSysUserID(), new java.sql.Timestamp(System.currentTimeMillis()), truckCode, plantID);
    }
}
