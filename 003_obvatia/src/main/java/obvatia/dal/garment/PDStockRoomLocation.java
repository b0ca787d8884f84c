/*
 * Reads and writes stock room locations. The four SQL templates set in the constructor drive the
 * inherited create, update, load and delete paths. bind fills CREATE and STORE, and read fills an
 * object from LOAD or getCollection rows. Both of those selects list the ID followed by COLUMNS,
 * which is the order read expects. Lookups by the location's unique ID go either through the
 * generic criteria path or through a separate query that reads the picking fields. The inventory
 * check date is written on its own.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.LocationType;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for STOCKROOMLOCATION: the locations of a stock room at a row and location
 * code, found by the ID on them (UNIQUEID), of a location type; one to be emptied is marked
 * MAKEEMPTY.
 */
@Repository
@Scope("prototype")
public class PDStockRoomLocation extends PersistenceDelegate<StockRoomLocation> implements IPDStockRoomLocation {

    /**
     * Shared column list. CREATE, STORE, LOAD and getCollection all depend on this order, because
     * bind and read work by position.
     */
    private static final String COLUMNS = "stockroom_id, locationtype_id, rowcode, locationcode, makeempty, systemuser_id, timestamp";

    public PDStockRoomLocation() {
        // Eight placeholders: the seven COLUMNS, then the ID. This matches bind, which puts the ID
        // in position 8 for both CREATE and STORE.
        CREATE = "insert into STOCKROOMLOCATION (" + COLUMNS + ", stockroomlocation_id) values (" + getParams(8) + ")";
        STORE = "update STOCKROOMLOCATION set stockroom_id = ?, locationtype_id = ?, rowcode = ?, locationcode = ?, makeempty = ?, "
                + "systemuser_id = ?, timestamp = ? where stockroomlocation_id = ?";
        LOAD = "select stockroomlocation_id, " + COLUMNS + " from STOCKROOMLOCATION where stockroomlocation_id = ?";
        REMOVE = "delete from STOCKROOMLOCATION where stockroomlocation_id = ?";
    }

    /**
     * Binds the columns of CREATE and STORE, the id last.
     */
    private static void bind(PreparedStatement stmt, StockRoomLocation location, long sysUserID) throws SQLException {
        stmt.setLong(1, location.getStockRoom().getID());
        stmt.setLong(2, location.getLocationType().getID());
        stmt.setString(3, location.getRowCode());
        stmt.setString(4, location.getLocationCode());
        stmt.setString(5, location.isMakeEmpty() ? "Y" : "N");
        stmt.setLong(6, sysUserID);
        // The timestamp is the time of this write, not a value carried by the location object.
        stmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(8, location.getID());
    }

    /**
     * Positions follow 'stockroomlocation_id, ' + COLUMNS: position 1 is the ID and positions 2 to
     * 8 are the seven columns. The stock room and location type come back as objects holding only
     * their IDs.
     */
    private static void read(ResultSet rs, StockRoomLocation location) throws SQLException {
        location.setID(rs.getLong(1));
        location.setStockRoom(new StockRoom(rs.getLong(2)));
        location.setLocationType(new LocationType(rs.getLong(3)));
        location.setRowCode(rs.getString(4));
        location.setLocationCode(rs.getString(5));
        // Only 'Y' counts as true; any other value, or null, reads as false.
        location.setMakeEmpty("Y".equals(rs.getString(6)));
        location.setSystemUserID(rs.getLong(7));
        location.setTimestamp(rs.getTimestamp(8));
    }

    @Override
    public void store(PreparedStatement stmt, StockRoomLocation obj, long sysUserID) throws Exception {
        bind(stmt, obj, sysUserID);
        // An update that hits no row means the ID does not exist, and it is raised as
        // NO_DATA_FOUND instead of passing unnoticed.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, StockRoomLocation obj, long sysUserID) throws Exception {
        // The ID must be set before bind, which writes it into placeholder 8.
        obj.setID(getTableNextID("STOCKROOMLOCATION"));
        bind(stmt, obj, sysUserID);
        stmt.execute();
        return obj.getID();
    }

    @Override
    public void loadInfo(PreparedStatement stmt, StockRoomLocation obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // A missing row for the ID is raised as NO_DATA_FOUND before read touches the result
            // set.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(StockRoomLocation obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<StockRoomLocation> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // A null condition string leaves out both the where clause and the bind step, so all
        // locations come back, ordered by room, row and location code.
        String where = getSQLWhere(criteria);
        ArrayList<StockRoomLocation> locations = new ArrayList<StockRoomLocation>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select stockroomlocation_id, " + COLUMNS + " from STOCKROOMLOCATION"
                    + (where == null ? "" : " where " + where) + " order by stockroom_id, rowcode, locationcode");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                StockRoomLocation location = new StockRoomLocation();
                read(rs, location);
                locations.add(location);
            }
        } catch (Exception ex) {
            // After a failure, the list holds the rows read so far, provided the handler returns.
            ExceptionHandlerServer.handle(ex, "Stock room locations");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return locations;
    }

    @Override
    public StockRoomLocation checkStockRoomLocationUniqueID(String idCode) throws ServerArchipelException {
        SelectionCriteria criteria = new SelectionCriteria();
        // Matches on the location's unique ID. The first location in getCollection's order is
        // returned, or null when none matches.
        criteria.addCondition("uniqueID", 1, idCode, 9);
        ArrayList<StockRoomLocation> locations = getCollection(criteria);
        return locations.isEmpty() ? null : locations.get(0);
    }

    @Override
    public StockRoomLocation getStockRoomLocationForPicking(String uniqueID) throws ServerArchipelException {
        StockRoomLocation location = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Reads a different column set from read: area code, picking sequence and last
            // inventory check date, but not the location type or the empty mark. Null comes back
            // when no location has the unique ID.
            stmt = Transaction.getConnection().prepareStatement("select stockroomlocation_id, stockroom_id, areacode, rowcode, locationcode,"
                    + " pickingsequence, datelastinvcheck from STOCKROOMLOCATION where uniqueid = ?");
            stmt.setString(1, uniqueID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                location = new StockRoomLocation(rs.getLong(1));
                location.setStockRoom(new StockRoom(rs.getLong(2)));
                location.setAreaCode(rs.getString(3));
                location.setRowCode(rs.getString(4));
                location.setLocationCode(rs.getString(5));
                location.setPickingSequence(rs.getInt(6));
                location.setDateLastInvCheck(rs.getDate(7));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stock room location " + uniqueID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return location;
    }

    @Override
    public void setDateLastInvCheck(long stockRoomLocationID, Date date) throws ServerArchipelException {
        // Only the ID and the date are passed; no location object is loaded or changed.
        updateColumn("STOCKROOMLOCATION", "DATELASTINVCHECK", stockRoomLocationID, date);
    }
}
