/*
 * Reads and writes remit batches in REMITBATCH. The constructor sets the CREATE, STORE, LOAD and
 * REMOVE statements. The create, store and loadInfo overrides fill their parameters, sharing bind
 * and read so that all of them keep one column order. The other methods run their own statements
 * on the current Transaction's connection: one lists every batch, one finds the open batch of a
 * business unit, date and payment type, and one adds an amount to a batch's total. Failures in
 * those methods go to ExceptionHandlerServer.handle with a label naming the batch or batches.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.RemitBatch;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServer;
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
 * Persistence delegate for the REMITBATCH table.
 */
@Repository
@Scope("prototype")
public class PDRemitBatch extends PersistenceDelegate<RemitBatch> implements IPDRemitBatch {

    /**
     * Column order shared by SELECT, CREATE and STORE and by bind and read; a column added here
     * must also be added to both methods at the same position, or every later index shifts.
     */
    private static final String COLUMNS = "businessunit_id, batchdate, totalamount, status_id, paymenttype";

    /**
     * Ends with a space so that a WHERE or ORDER BY can be appended directly; read expects the ID
     * at index 1, the five COLUMNS at 2 to 6, the user at 7 and the timestamp at 8.
     */
    private static final String SELECT = "select remitbatch_id, " + COLUMNS + ", systemuser_id, timestamp from REMITBATCH ";

    /**
     * Each statement's placeholders match the positions the overrides bind: CREATE takes the ID
     * first, while STORE takes the ID last, after the seven values bind writes.
     */
    public PDRemitBatch() {
        CREATE = "insert into REMITBATCH (remitbatch_id, " + COLUMNS + ", systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?, ?, ?)";
        STORE = "update REMITBATCH set businessunit_id = ?, batchdate = ?, totalamount = ?, status_id = ?, paymenttype = ?,"
                + " systemuser_id = ?, timestamp = ? where remitbatch_id = ?";
        LOAD = SELECT + "where remitbatch_id = ?";
        REMOVE = "delete from REMITBATCH where remitbatch_id = ?";
    }

    /**
     * Binds the five COLUMNS, the user and the current time from index on and returns the next
     * free index. Example: starting at 1 it fills 1 to 7 and returns 8, where store binds the ID;
     * create starts at 2 after the ID.
     */
    private static int bind(PreparedStatement stmt, int index, RemitBatch rb, long sysUserID) throws SQLException {
        stmt.setLong(index++, rb.getBusinessUnit().getID());
        stmt.setDate(index++, rb.getBatchDate());
        stmt.setDouble(index++, rb.getTotalAmount());
        stmt.setLong(index++, rb.getStatus().getID());
        stmt.setInt(index++, rb.getPaymentType());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * Business unit and status are set as objects carrying only their ID, so callers needing their
     * codes or descriptions must load them separately.
     */
    private static void read(ResultSet rs, RemitBatch rb) throws SQLException {
        rb.setID(rs.getLong(1));
        rb.setBusinessUnit(new BusinessUnit(rs.getLong(2)));
        rb.setBatchDate(rs.getDate(3));
        rb.setTotalAmount(rs.getDouble(4));
        rb.setStatus(new Status(rs.getLong(5)));
        rb.setPaymentType(rs.getInt(6));
        rb.setSystemUserID(rs.getLong(7));
        rb.setTimestamp(rs.getTimestamp(8));
    }

    /**
     * Zero updated rows means the ID no longer exists; it is raised as an SQLException whose
     * vendor code is NO_DATA_FOUND.
     */
    @Override
    public void store(PreparedStatement stmt, RemitBatch obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    /**
     * The ID is drawn from the table's sequence before the insert so it can be bound at 1 and
     * returned to the caller.
     */
    @Override
    public long create(PreparedStatement stmt, RemitBatch obj, long sysUserID) throws Exception {
        long id = getTableNextID(Transaction.getConnection(), "REMITBATCH");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    /**
     * The result set is closed here whether or not the row exists; the statement itself is not
     * closed by this method.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, RemitBatch obj) throws Exception {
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
    public void loadDetails(RemitBatch obj) throws ServerArchipelException {
    }

    /**
     * Returns the batches in ID order; should the handler return after a failure, the list holds
     * the rows read until then.
     */
    @Override
    public ArrayList<RemitBatch> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<RemitBatch> batches = new ArrayList<RemitBatch>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + "order by remitbatch_id");
            rs = stmt.executeQuery();
            while (rs.next()) {
                RemitBatch rb = new RemitBatch();
                read(rs, rb);
                batches.add(rb);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Remit batches");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return batches;
    }

    /**
     * Fills remitBatch from the lowest-ID batch matching unit, date and payment type whose status
     * is the one AppServer gives for "RB" and "1" in the session's locale. With no match,
     * remitBatch is left as it was passed in.
     */
    @Override
    public void loadOpenRemitBatchForBUDateAndPaymentType(RemitBatch remitBatch, long businessUnitID, Date batchDate,
            int paymentType) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT
                    + "where businessunit_id = ? and batchdate = ? and paymenttype = ? and status_id = ? order by remitbatch_id");
            stmt.setLong(1, businessUnitID);
            stmt.setDate(2, batchDate);
            stmt.setInt(3, paymentType);
            stmt.setLong(4, AppServer.getInstance().getStatusID("RB", "1", getSession().getLocale()));
            rs = stmt.executeQuery();
            if (rs.next())
                read(rs, remitBatch);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Open remit batch");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    /**
     * The addition runs in SQL, so it builds on the stored total rather than on a value read
     * earlier; a negative amount lowers it. Example: a total of 100.0 and an amount of 25.5 give
     * 125.5. User and time are stamped, and a missing batch is reported as NO_DATA_FOUND.
     */
    @Override
    public void increaseRBTotalAmount(long remitBatchID, double amount) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "update REMITBATCH set totalamount = totalamount + ?, systemuser_id = ?, timestamp = ? where remitbatch_id = ?");
            stmt.setDouble(1, amount);
            stmt.setLong(2, getSession().getSysUserProfile().getID());
            stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, remitBatchID);
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Remit batch " + remitBatchID);
        } finally {
            DbUtils.close(stmt);
        }
    }
}
