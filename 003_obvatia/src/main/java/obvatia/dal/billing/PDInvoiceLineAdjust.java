/*
 * Writes invoice line adjustments to INVOICELINEADJUST over JDBC. create inserts a new row and can
 * first draw its id from INVOICELINEADJUST_SEQ, writing that id back onto the object. store
 * updates the row that matches the object's id. Both methods share bind, which fills the columns
 * after the id in the order both SQL statements list them. Statements are prepared on
 * Transaction.getConnection(), and every exception is passed to ExceptionHandlerServer.handle with
 * the adjustment id as context.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineAdjust;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for INVOICELINEADJUST: the orders taken on the route for invoice lines.
 */
@Repository
@Scope("prototype")
public class PDInvoiceLineAdjust implements IPDInvoiceLineAdjust {

    /**
     * Sets six parameters from index onward: quantity, reason code id (or a NUMERIC null), start
     * date, end date, current user id and timestamp. create passes 2, so it fills 2 to 7; store
     * passes 1, so it fills 1 to 6 and leaves 7 for the where-clause id. A column reordered in one
     * SQL string must be reordered here and in the other string too.
     */
    private static void bind(PreparedStatement stmt, int index, InvoiceLineAdjust adjust) throws SQLException {
        stmt.setInt(index++, adjust.getQuantity());
        if (adjust.getReasonCode() == null)
            stmt.setNull(index++, Types.NUMERIC);
        else
            stmt.setLong(index++, adjust.getReasonCode().getID());
        stmt.setDate(index++, adjust.getStartDate());
        stmt.setDate(index++, adjust.getEndDate());
        stmt.setLong(index++, AppServer.getCurrentSysUserID());
        // The audit time comes from the application server's clock when binding, not from the
        // database.
        stmt.setTimestamp(index, new Timestamp(System.currentTimeMillis()));
    }

    @Override
    public long create(InvoiceLineAdjust invoiceLineAdjust, boolean newID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // When newID is false, the caller must already have set the id, and it is inserted
            // unchanged.
            if (newID) {
                stmt = Transaction.getConnection().prepareStatement("select INVOICELINEADJUST_SEQ.nextval from DUAL");
                rs = stmt.executeQuery();
                rs.next();
                invoiceLineAdjust.setID(rs.getLong(1));
                // Closed here because stmt is then reassigned to the insert statement, which is
                // the only one the finally block sees.
                DbUtils.close(rs, stmt);
            }
            stmt = Transaction.getConnection().prepareStatement("insert into INVOICELINEADJUST (invoicelineadjust_id, quantity, reasoncode_id,"
                    + " startdate, enddate, systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?, ?)");
            stmt.setLong(1, invoiceLineAdjust.getID());
            bind(stmt, 2, invoiceLineAdjust);
            stmt.execute();
            return invoiceLineAdjust.getID();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Invoice line adjustment " + invoiceLineAdjust.getID());
            // This value is reached only if handle returns instead of throwing.
            return -1L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public void store(InvoiceLineAdjust invoiceLineAdjust) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update INVOICELINEADJUST set quantity = ?, reasoncode_id = ?, startdate = ?,"
                    + " enddate = ?, systemuser_id = ?, timestamp = ? where invoicelineadjust_id = ?");
            bind(stmt, 1, invoiceLineAdjust);
            stmt.setLong(7, invoiceLineAdjust.getID());
            // Zero rows updated means no row has this id. The update then raises an SQLException
            // with NO_DATA_FOUND, so the missing row goes through the same handler as driver
            // errors.
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Invoice line adjustment " + invoiceLineAdjust.getID());
        } finally {
            DbUtils.close(stmt);
        }
    }
}
