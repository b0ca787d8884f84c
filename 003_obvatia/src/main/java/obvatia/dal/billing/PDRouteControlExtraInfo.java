/*
 * Records the truck-loading and bulk-packing progress of route controls in ROUTECONTROLEXTRAINFO,
 * keyed by route control id. Every write goes through update, which binds the same six values in
 * one fixed order, so each SQL text built here must list its placeholders as status, user, time,
 * user, time, id. For truck loading, a row is either updated or, when finishing and no row
 * matched, inserted. Bulk packing only ever updates an existing row. Inserted rows hold packing
 * status 0, the same value the status getter returns when there is no row.
 */
package obvatia.dal.billing;

import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for ROUTECONTROLEXTRAINFO, one row per route control (its id is the route
 * control's) once its truck loading or its bulk packing has begun.
 */
@Repository
@Scope("prototype")
public class PDRouteControlExtraInfo implements IPDRouteControlExtraInfo {

    /**
     * Truck loading and bulk packing use the same numbers for in progress (2) and done (3). Only
     * packing has a separate 4 for completed short, and rows inserted here start packing at 0.
     */
    private static final int TRUCK_LOADING_IN_PROGRESS = 2;
    private static final int TRUCK_LOADING_FINISHED = 3;
    private static final int BULK_PACKING_IN_PROGRESS = 2;
    private static final int BULK_PACKING_COMPLETED = 3;
    private static final int BULK_PACKING_COMPLETED_SHORT = 4;
    /** The user and the start of the loading or packing, kept from the first time it goes in progress; the user and its end. */
    private static final String TRUCK_LOAD_START = "truckloadedsystemuser_id = ?, truckloadstarttimestamp = NVL(truckloadstarttimestamp, ?)";
    /**
     * Unlike the start fragments, the end time is overwritten on every call, so the latest finish
     * wins.
     */
    private static final String TRUCK_LOAD_END = "truckloadedsystemuser_id = ?, truckloadendtimestamp = ?";
    private static final String BULK_PACKING_START = "bulkpackedsystemuser_id = ?, bulkpackingstart = NVL(bulkpackingstart, ?)";
    private static final String BULK_PACKING_END = "bulkpackedsystemuser_id = ?, bulkpackingend = ?";

    /**
     * Runs an update of the route control's row: the statement's first parameter is the status,
     * then the user and the time, the user and the time of the loading or packing, and the id.
     * @return how many rows it changed
     */
    private int update(String sql, int status, long id) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            // One user and one time fill both the row's audit columns and the loading or packing
            // columns, so the two always agree within a call.
            long userID = AppServer.getCurrentSysUserID();
            Timestamp now = new Timestamp(System.currentTimeMillis());
            // This order fits both the update's set list (status, systemuser_id, timestamp, then
            // the fragment's user and time) and the insert's column list, with the id sixth in
            // each.
            stmt.setInt(1, status);
            stmt.setLong(2, userID);
            stmt.setTimestamp(3, now);
            stmt.setLong(4, userID);
            stmt.setTimestamp(5, now);
            stmt.setLong(6, id);
            return stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Route control extra info " + id);
            // After the handler returns, the result is 0, the same value as when no row matched.
            return 0;
        } finally {
            DbUtils.close(stmt);
        }
    }

    private int updateTruckLoadingStatus(long routeControlID, int status, String userAndTime) throws ServerArchipelException {
        return update("update ROUTECONTROLEXTRAINFO set truckloadingstatus = ?, systemuser_id = ?, timestamp = ?, " + userAndTime
                + " where routecontrol_id = ?", status, routeControlID);
    }

    /**
     * Inserts a row with one time column filled: timeColumn takes the fifth value, the other
     * loading time stays unset, packing status is 0, and the row count is not checked.
     */
    private void createWithTruckLoadingStatus(long routeControlID, int status, String timeColumn) throws ServerArchipelException {
        update("insert into ROUTECONTROLEXTRAINFO (truckloadingstatus, systemuser_id, timestamp, truckloadedsystemuser_id, " + timeColumn
                + ", routecontrol_id, bulkpackingstatus) values (?, ?, ?, ?, ?, ?, 0)", status, routeControlID);
    }

    @Override
    public boolean existsRouteControlExtraInfo(long routeControlID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select 1 from ROUTECONTROLEXTRAINFO where routecontrol_id = ?");
            stmt.setLong(1, routeControlID);
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Route control extra info " + routeControlID);
            return false;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public void updateTruckLoadingStatusInProgress(long routeControlID) throws ServerArchipelException {
        updateTruckLoadingStatus(routeControlID, TRUCK_LOADING_IN_PROGRESS, TRUCK_LOAD_START);
    }

    @Override
    public void createWithTruckLoadingStatusInProgress(long routeControlID) throws ServerArchipelException {
        createWithTruckLoadingStatus(routeControlID, TRUCK_LOADING_IN_PROGRESS, "truckloadstarttimestamp");
    }

    @Override
    public void finishTruckLoading(long routeControlID) throws ServerArchipelException {
        // An update that touches 0 rows means the route control has no row yet. One is then
        // inserted already finished, with only truckloadendtimestamp set, so loading never marked
        // in progress gets no start time.
        if (updateTruckLoadingStatus(routeControlID, TRUCK_LOADING_FINISHED, TRUCK_LOAD_END) == 0) {
            createWithTruckLoadingStatus(routeControlID, TRUCK_LOADING_FINISHED, "truckloadendtimestamp");
        }
    }

    @Override
    public int getRouteBulkPackingStatus(long routeControlID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select bulkpackingstatus from ROUTECONTROLEXTRAINFO where routecontrol_id = ?");
            stmt.setLong(1, routeControlID);
            rs = stmt.executeQuery();
            // Returns 0 when the route control has no row, which is also the value a freshly
            // inserted row holds.
            return rs.next() ? rs.getInt(1) : 0;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Bulk packing status of route control " + routeControlID);
            return 0;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public void updatePackingStatusInProgress(long routeControlBulkPackingID) throws ServerArchipelException {
        // Takes a ROUTECONTROLBULKPACKING id, and the subquery maps it to its route control. If
        // that route control has no extra-info row, nothing is inserted and nothing changes.
        update("update ROUTECONTROLEXTRAINFO set bulkpackingstatus = ?, systemuser_id = ?, timestamp = ?, " + BULK_PACKING_START
                + " where routecontrol_id = (select routecontrol_id from ROUTECONTROLBULKPACKING where routecontrolbulkpacking_id = ?)",
                BULK_PACKING_IN_PROGRESS, routeControlBulkPackingID);
    }

    @Override
    public void completePacking(long routeControlID, boolean completedShort) throws ServerArchipelException {
        // completedShort picks status 4 over 3. The end time and user are rewritten on each call,
        // while the packing start stays as it was set earlier.
        update("update ROUTECONTROLEXTRAINFO set bulkpackingstatus = ?, systemuser_id = ?, timestamp = ?, " + BULK_PACKING_END
                + " where routecontrol_id = ?", completedShort ? BULK_PACKING_COMPLETED_SHORT : BULK_PACKING_COMPLETED, routeControlID);
    }
}
