/*
 * Saves and loads Route Assistant transactions in ROUTETRANSACTION and answers lookups about
 * transactions of type 804. COLUMNS is the single source of column order: the constructor builds
 * CREATE, STORE and LOAD from it, and bind sets parameters in the same order, so adding a column
 * means changing COLUMNS, bind and read together. store, create and loadInfo fill and run a
 * statement they are handed, whose SQL must be STORE, CREATE and LOAD in turn. The lookups instead
 * prepare their own statements on the transaction's connection through queryReturn, which keeps
 * only the first row of each query.
 */
package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.billing.RouteTransactionType;
import obvatia.bl.billing.Stop;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerInventory;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.scan.DTORouteTransactionInfoRouteReturns;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for ROUTETRANSACTION, the transactions the Route Assistant handhelds made on
 * their routes.
 */
@Repository
@Scope("prototype")
public class PDRouteTransaction extends PersistenceDelegate<RouteTransaction> implements IPDRouteTransaction {

    /**
     * Lists 26 columns in bind's order. The key routetransaction_id is kept out so each statement
     * can place it first or last. numbervalue3 is not listed, so create writes no value there and
     * store leaves it as it is.
     */
    private static final String[] COLUMNS = {"routetransactiontype_id", "routecontrol_id", "mobiledevice_id", "stop_id", "wearer_id",
            "wearerinventory_id", "reasoncode_id", "creationsystemuser_id", "pdacreationtimestamp", "importedtimestamp",
            "devicetransaction_id", "stringvalue1", "stringvalue2", "stringvalue4", "datevalue1", "numbervalue1", "numbervalue2",
            "doublevalue3", "approvalstatus", "approvaltimestamp", "approvedbysystemuser_id", "processstatus", "processerrormessage",
            "processedtimestamp", "systemuser_id", "timestamp"};

    public PDRouteTransaction() {
        // One leading ? for the id plus one ", ?" per column gives 27 placeholders for 26 columns.
        CREATE = "insert into ROUTETRANSACTION (routetransaction_id, " + String.join(", ", COLUMNS) + ") values (?" + ", ?".repeat(COLUMNS.length)
                + ")";
        // Joining with " = ?, " and appending " = ?" turns [a, b] into "a = ?, b = ?". The id
        // becomes the 27th and last parameter.
        STORE = "update ROUTETRANSACTION set " + String.join(" = ?, ", COLUMNS) + " = ? where routetransaction_id = ?";
        LOAD = "select routetransaction_id, " + String.join(", ", COLUMNS) + " from ROUTETRANSACTION where routetransaction_id = ?";
    }

    /**
     * A missing reference is written as SQL NULL rather than as an id.
     */
    private static void setID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
        if (po == null)
            stmt.setNull(index, Types.NUMERIC);
        else
            stmt.setLong(index, po.getID());
    }

    /**
     * Binds the 26 column values starting at index and returns the next free index: from 1 it
     * returns 27, from 2 it returns 28. The last two, systemuser_id and timestamp, always get the
     * caller's sysUserID and the current time rather than the object's own fields.
     */
    private static int bind(PreparedStatement stmt, int index, RouteTransaction rt, long sysUserID) throws SQLException {
        setID(stmt, index++, rt.getRouteTransactionType());
        setID(stmt, index++, rt.getRouteControl());
        setID(stmt, index++, rt.getMobileDevice());
        setID(stmt, index++, rt.getStop());
        setID(stmt, index++, rt.getWearer());
        setID(stmt, index++, rt.getWearerInventory());
        setID(stmt, index++, rt.getReasonCode());
        stmt.setLong(index++, rt.getCreationSystemUserID());
        stmt.setTimestamp(index++, rt.getPdaCreationTimestamp());
        stmt.setTimestamp(index++, rt.getImportedTimestamp());
        stmt.setLong(index++, rt.getDeviceTransaction_ID());
        stmt.setString(index++, rt.getStringValue1());
        stmt.setString(index++, rt.getStringValue2());
        stmt.setString(index++, rt.getStringValue4());
        stmt.setDate(index++, rt.getDateValue1());
        // setObject with NUMERIC lets a null numberValue1 or numberValue2 be written as NULL.
        stmt.setObject(index++, rt.getNumberValue1(), Types.NUMERIC);
        stmt.setObject(index++, rt.getNumberValue2(), Types.NUMERIC);
        stmt.setDouble(index++, rt.getDoubleValue3());
        stmt.setInt(index++, rt.getApprovalStatus());
        stmt.setTimestamp(index++, rt.getApprovalTimestamp());
        stmt.setLong(index++, rt.getApprovedBySystemUserID());
        stmt.setInt(index++, rt.getProcessStatus());
        stmt.setString(index++, rt.getProcessErrorMessage());
        stmt.setTimestamp(index++, rt.getProcessedTimestamp());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * Returns 0 for NULL, so a stored 0 and a NULL both read as absent in the checks below.
     */
    private static long getLong(ResultSet rs, String column) throws SQLException {
        long value = rs.getLong(column);
        return rs.wasNull() ? 0L : value;
    }

    private static void read(ResultSet rs, RouteTransaction rt) throws SQLException {
        rt.setID(rs.getLong("routetransaction_id"));
        // Type and route control are always built, with id 0 when the column is NULL. The optional
        // references below become null instead.
        rt.setRouteTransactionType(new RouteTransactionType(rs.getLong("routetransactiontype_id")));
        rt.setRouteControl(new RouteControl(rs.getLong("routecontrol_id")));
        rt.setMobileDevice(getLong(rs, "mobiledevice_id") == 0 ? null : new MobileDevice(rs.getLong("mobiledevice_id")));
        rt.setStop(getLong(rs, "stop_id") == 0 ? null : new Stop(rs.getLong("stop_id")));
        rt.setWearer(getLong(rs, "wearer_id") == 0 ? null : new Wearer(rs.getLong("wearer_id")));
        rt.setWearerInventory(getLong(rs, "wearerinventory_id") == 0 ? null : new WearerInventory(rs.getLong("wearerinventory_id")));
        rt.setReasonCode(getLong(rs, "reasoncode_id") == 0 ? null : new ReasonCode(rs.getLong("reasoncode_id")));
        rt.setCreationSystemUserID(rs.getLong("creationsystemuser_id"));
        rt.setPdaCreationTimestamp(rs.getTimestamp("pdacreationtimestamp"));
        rt.setImportedTimestamp(rs.getTimestamp("importedtimestamp"));
        rt.setDeviceTransaction_ID(rs.getLong("devicetransaction_id"));
        rt.setStringValue1(rs.getString("stringvalue1"));
        rt.setStringValue2(rs.getString("stringvalue2"));
        rt.setStringValue4(rs.getString("stringvalue4"));
        rt.setDateValue1(rs.getDate("datevalue1"));
        // getLong yields 0 for NULL, so wasNull, checked right after each read, is what keeps NULL
        // apart from a real 0.
        long number = rs.getLong("numbervalue1");
        rt.setNumberValue1(rs.wasNull() ? null : number);
        number = rs.getLong("numbervalue2");
        rt.setNumberValue2(rs.wasNull() ? null : number);
        rt.setDoubleValue3(rs.getDouble("doublevalue3"));
        rt.setApprovalStatus(rs.getInt("approvalstatus"));
        rt.setApprovalTimestamp(rs.getTimestamp("approvaltimestamp"));
        rt.setApprovedBySystemUserID(rs.getLong("approvedbysystemuser_id"));
        rt.setProcessStatus(rs.getInt("processstatus"));
        rt.setProcessErrorMessage(rs.getString("processerrormessage"));
        rt.setProcessedTimestamp(rs.getTimestamp("processedtimestamp"));
        rt.setSystemUserID(rs.getLong("systemuser_id"));
        rt.setTimestamp(rs.getTimestamp("timestamp"));
    }

    @Override
    public void store(PreparedStatement stmt, RouteTransaction obj, long sysUserID) throws Exception {
        // bind fills parameters 1 to 26, so the id lands at 27 to match STORE's where clause. If
        // no row is updated, an SQLException is raised carrying the NO_DATA_FOUND vendor code.
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, RouteTransaction obj, long sysUserID) throws Exception {
        // The id is fetched before the insert and bound at 1, ahead of the columns, as CREATE
        // expects.
        long id = getTableNextID(Transaction.getConnection(), "ROUTETRANSACTION");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, RouteTransaction obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // A missing id raises the same NO_DATA_FOUND SQLException as store.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Nothing beyond the row itself is loaded.
     */
    @Override
    public void loadDetails(RouteTransaction obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<RouteTransaction> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        throw new UnsupportedOperationException("Route transactions are read by their own queries");
    }

    /**
     * Fixed to type 804. Columns 4 and 5 read 0 when NULL, and the trailing space lets queryReturn
     * append its clause directly.
     */
    private static final String SELECT_RETURN = "select routetransaction_id, routecontrol_id, numbervalue1, nvl(numbervalue2, 0),"
            + " nvl(numbervalue3, 0) from ROUTETRANSACTION where routetransactiontype_id = 804 ";

    private DTORouteTransactionInfoRouteReturns queryReturn(String sql, Object... values) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Values bind in order from index 1, so the appended SQL must hold exactly one ? per
            // value.
            stmt = Transaction.getConnection().prepareStatement(SELECT_RETURN + sql);
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            // Only the first row counts: with descending id order that is the latest transaction,
            // with ascending order the earliest. null means nothing matched or a failure was
            // handled.
            if (!rs.next())
                return null;
            // A NULL numbervalue1 reads as 0, and numbervalue3 is read as an int.
            return new DTORouteTransactionInfoRouteReturns(rs.getLong(1), rs.getLong(2), rs.getLong(3), rs.getLong(4), rs.getInt(5));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Returned garment transaction");
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public DTORouteTransactionInfoRouteReturns getRouteTransactionInfoForReturnForRouteControl(long uniqueItemID, long routeControlID)
            throws ServerArchipelException {
        // Returns the latest transaction for the item within one route control.
        return queryReturn("and numbervalue1 = ? and routecontrol_id = ? order by routetransaction_id desc", uniqueItemID, routeControlID);
    }

    @Override
    public DTORouteTransactionInfoRouteReturns getRouteTransactionInfoForReturn(long uniqueItemID) throws ServerArchipelException {
        return queryReturn("and numbervalue1 = ? order by routetransaction_id desc", uniqueItemID);
    }

    @Override
    public DTORouteTransactionInfoRouteReturns getRouteTransactionInfoForReturnForPrimaryID(String idCode) throws ServerArchipelException {
        // Matches on stringvalue1 instead of numbervalue1, newest first, across all route
        // controls.
        return queryReturn("and stringvalue1 = ? order by routetransaction_id desc", idCode);
    }

    @Override
    public DTORouteTransactionInfoRouteReturns getFirstUniqueItemIdForRoute(String idCode, long routeControlID) throws ServerArchipelException {
        // Ascending order, so this is the first transaction with the code on this route control.
        return queryReturn("and stringvalue1 = ? and routecontrol_id = ? order by routetransaction_id", idCode, routeControlID);
    }

    @Override
    public List<Long> getUniqueItemsForStatusUpdate(long routeControlID) throws ServerArchipelException {
        List<Long> ids = new ArrayList<Long>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Selects the distinct item ids of type 804 on the route control whose numbervalue3 is
            // NULL or 0, in ascending order. If a failure is handled part way, the ids read so far
            // are returned.
            stmt = Transaction.getConnection().prepareStatement("select distinct numbervalue1 from ROUTETRANSACTION where routetransactiontype_id = 804"
                    + " and routecontrol_id = ? and numbervalue1 is not null and nvl(numbervalue3, 0) = 0 order by numbervalue1");
            stmt.setLong(1, routeControlID);
            rs = stmt.executeQuery();
            while (rs.next())
                ids.add(rs.getLong(1));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Returned garments of route control " + routeControlID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return ids;
    }
}
