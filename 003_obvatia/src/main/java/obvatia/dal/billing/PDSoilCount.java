/*
 * Reads and writes soil count headers in SOILCOUNT, and moves a count and its SOILCOUNTLINE rows
 * from open to completed. The constructor supplies the insert, update, select and delete
 * statements whose placeholders create, store and loadInfo bind. The shared read helper maps the
 * four selected columns, both for a single load and for the full list. Lines are completed one at
 * a time with completeSoilCountLine, and countOpenLines reports how many of a count's lines are
 * still open. completeSoilCount stamps the header with its completion date and an optional batch
 * job. Every write records a user ID and the current time.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.SoilCount;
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
 * Persistence delegate for the SOILCOUNT table and the lines of a soil count (SOILCOUNTLINE).
 */
@Repository
@Scope("prototype")
public class PDSoilCount extends PersistenceDelegate<SoilCount> implements IPDSoilCount {

    /**
     * These four statements fix the placeholder order that the overrides below rely on. STORE
     * takes the ID last, at position 4, while CREATE takes it first, so changing a column list
     * means changing the matching set calls.
     */
    public PDSoilCount() {
        CREATE = "insert into SOILCOUNT (soilcount_id, status, systemuser_id, timestamp) values (?, ?, ?, ?)";
        STORE = "update SOILCOUNT set status = ?, systemuser_id = ?, timestamp = ? where soilcount_id = ?";
        LOAD = "select soilcount_id, status, systemuser_id, timestamp from SOILCOUNT where soilcount_id = ?";
        REMOVE = "delete from SOILCOUNT where soilcount_id = ?";
    }

    /**
     * Maps columns 1 to 4 in the order LOAD and getCollection select them: ID, status, user and
     * timestamp. Both queries must keep that column order.
     */
    private static void read(ResultSet rs, SoilCount soilCount) throws SQLException {
        soilCount.setID(rs.getLong(1));
        soilCount.setStatus(rs.getInt(2));
        soilCount.setSystemUserID(rs.getLong(3));
        soilCount.setTimestamp(rs.getTimestamp(4));
    }

    /**
     * The timestamp written is the current time, not the object's own timestamp, and the user is
     * the sysUserID passed in. An update that touches no row, such as one for an ID already
     * deleted, becomes an SQLException carrying NO_DATA_FOUND, so a missing row is not reported as
     * success.
     */
    @Override
    public void store(PreparedStatement stmt, SoilCount obj, long sysUserID) throws Exception {
        stmt.setInt(1, obj.getStatus());
        stmt.setLong(2, sysUserID);
        stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(4, obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    /**
     * The new ID is taken from getTableNextID for SOILCOUNT on the current transaction's
     * connection before the insert runs. It is returned to the caller, and the object's own ID is
     * not set here.
     */
    @Override
    public long create(PreparedStatement stmt, SoilCount obj, long sysUserID) throws Exception {
        long id = getTableNextID(Transaction.getConnection(), "SOILCOUNT");
        stmt.setLong(1, id);
        stmt.setInt(2, obj.getStatus());
        stmt.setLong(3, sysUserID);
        stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
        stmt.execute();
        return id;
    }

    /**
     * Expects a statement prepared from LOAD. An ID with no row raises NO_DATA_FOUND. The result
     * set is closed in every case, while the statement is left for the caller to close.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, SoilCount obj) throws Exception {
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

    /**
     * Prepares LOAD on the transaction's connection and delegates to the two-argument loadInfo.
     * Any failure, including a missing row, goes to ExceptionHandlerServer.handle with the count's
     * ID as context, and the statement is always closed.
     */
    @Override
    public void loadInfo(SoilCount soilCount) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(LOAD);
            loadInfo(stmt, soilCount);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Load soil count " + soilCount.getID());
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void loadDetails(SoilCount obj) throws ServerArchipelException {
    }

    /**
     * The criteria are not applied to the query, so every SOILCOUNT row comes back as a new
     * SoilCount, ordered by ID. If handle returns after a failure, the list holds only the rows
     * read before it.
     */
    @Override
    public ArrayList<SoilCount> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<SoilCount> soilCounts = new ArrayList<SoilCount>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select soilcount_id, status, systemuser_id, timestamp from SOILCOUNT order by soilcount_id");
            rs = stmt.executeQuery();
            while (rs.next()) {
                SoilCount soilCount = new SoilCount();
                read(rs, soilCount);
                soilCounts.add(soilCount);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Soil counts");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return soilCounts;
    }

    /**
     * Completes a line only if it belongs to the given soil count and is still STATUS_OPEN, both
     * checked in the where clause. Completing the same line twice therefore updates nothing the
     * second time and raises "The soil count line is not open". The acting user comes from the
     * session rather than from a parameter.
     */
    @Override
    public void completeSoilCountLine(long soilCountID, long soilCountLineID, Timestamp completeDate) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update SOILCOUNTLINE set status = ?, completedate = ?,"
                    + " systemuser_id = ?, timestamp = ? where soilcountline_id = ? and soilcount_id = ? and status = ?");
            stmt.setInt(1, SoilCount.STATUS_COMPLETED);
            stmt.setTimestamp(2, completeDate);
            stmt.setLong(3, getSession().getSysUserProfile().getID());
            stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(5, soilCountLineID);
            stmt.setLong(6, soilCountID);
            stmt.setInt(7, SoilCount.STATUS_OPEN);
            if (stmt.executeUpdate() == 0)
                throw new ServerArchipelException("The soil count line is not open", "line " + soilCountLineID);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Complete soil count line " + soilCountLineID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * count(*) always yields exactly one row, 0 for an unknown soil count, so the result of
     * rs.next() need not be checked. -1 is returned only if handle returns after a failure, which
     * keeps a failure apart from a real count of zero.
     */
    @Override
    public int countOpenLines(long soilCountID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select count(*) from SOILCOUNTLINE where soilcount_id = ? and status = ?");
            stmt.setLong(1, soilCountID);
            stmt.setInt(2, SoilCount.STATUS_OPEN);
            rs = stmt.executeQuery();
            rs.next();
            return rs.getInt(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Open lines of soil count " + soilCountID);
            return -1;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * A batchJobID of -1 means no batch job and is stored as SQL NULL; any other value is written
     * as given, so 42 stores batchjob_id 42. The row is matched by the count's ID only.
     */
    @Override
    public void completeSoilCount(SoilCount soilCount, Timestamp completeDate, long batchJobID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update SOILCOUNT set status = ?, completedate = ?, batchjob_id = ?,"
                    + " systemuser_id = ?, timestamp = ? where soilcount_id = ?");
            stmt.setInt(1, SoilCount.STATUS_COMPLETED);
            stmt.setTimestamp(2, completeDate);
            if (batchJobID == -1L)
                stmt.setNull(3, Types.NUMERIC);
            else
                stmt.setLong(3, batchJobID);
            stmt.setLong(4, getSession().getSysUserProfile().getID());
            stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(6, soilCount.getID());
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            // The in-memory status changes only after the update has matched a row, so a failed or
            // missing update leaves the object unchanged.
            soilCount.setStatus(SoilCount.STATUS_COMPLETED);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Complete soil count " + soilCount.getID());
        } finally {
            DbUtils.close(stmt);
        }
    }
}
