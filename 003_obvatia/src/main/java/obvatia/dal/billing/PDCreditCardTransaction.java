/*
 * Maps credit card transactions to and from the CREDITCARDTRANSACTION table. The inherited
 * PersistenceDelegate drives the CREATE, STORE, LOAD and REMOVE statements set in the constructor,
 * and create, store and loadInfo fill them through bind and read, which share one column order.
 * The other queries each prepare their own statement on the current Transaction connection and
 * pass any exception to ExceptionHandlerServer. These queries list transactions, count an
 * invoice's transactions, read or lock the update info, write statuses after a payment reply and
 * list the IDs to charge for a plant. References come back as ID-only objects, except where
 * loadDetails and getCreditCardTransactionsForBU load the invoice and customer.
 */
package obvatia.dal.billing;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CreditCardTransaction;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.plant.BusinessUnit;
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
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the CREDITCARDTRANSACTION table.
 */
@Repository
@Scope("prototype")
public class PDCreditCardTransaction extends PersistenceDelegate<CreditCardTransaction> implements IPDCreditCardTransaction {

    /**
     * These are the 17 data columns in the order bind writes them and read reads them, from result
     * column 2 on. A new column has to be added here, in bind, in read, in the placeholder count
     * of CREATE and in the STORE set list together, or the positions shift.
     */
    private static final String COLUMNS = "businessunit_id, creationdate, origin, status, approvalstatus, invoiceheader_id,"
            + " customer_id, profilenumber, retrytrace, artransaction_id, txrefnum, authorizationcode, respdatetime, cardbrand,"
            + " profileprocstatus, procstatusmessage, respcodemessage";

    /**
     * Column 1 is the ID and columns 19 and 20 are the audit columns. The trailing space lets a
     * where or order by clause be appended directly.
     */
    private static final String SELECT = "select creditcardtransaction_id, " + COLUMNS
            + ", systemuser_id, timestamp from CREDITCARDTRANSACTION ";

    public PDCreditCardTransaction() {
        // There are 20 placeholders: the ID, the 17 COLUMNS, systemuser_id and timestamp. create
        // binds the ID at 1 and bind fills 2 to 20.
        CREATE = "insert into CREDITCARDTRANSACTION (creditcardtransaction_id, " + COLUMNS + ", systemuser_id, timestamp)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // The set list keeps the order of COLUMNS, so bind can fill 1 to 19 and store puts the ID
        // at 20.
        STORE = "update CREDITCARDTRANSACTION set businessunit_id = ?, creationdate = ?, origin = ?, status = ?, approvalstatus = ?,"
                + " invoiceheader_id = ?, customer_id = ?, profilenumber = ?, retrytrace = ?, artransaction_id = ?, txrefnum = ?,"
                + " authorizationcode = ?, respdatetime = ?, cardbrand = ?, profileprocstatus = ?, procstatusmessage = ?,"
                + " respcodemessage = ?, systemuser_id = ?, timestamp = ? where creditcardtransaction_id = ?";
        LOAD = SELECT + "where creditcardtransaction_id = ?";
        REMOVE = "delete from CREDITCARDTRANSACTION where creditcardtransaction_id = ?";
    }

    /**
     * A missing reference, or one with ID 0 or below, is written as SQL NULL instead of a number.
     */
    private static void setID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
        if (po == null || po.getID() <= 0)
            stmt.setNull(index, Types.NUMERIC);
        else
            stmt.setLong(index, po.getID());
    }

    /**
     * Returns the next free index. Started at 1 it fills 1 to 19 and returns 20; started at 2 it
     * fills 2 to 20 and returns 21. The bill-to customer link's ID is written to customer_id. The
     * timestamp is always the current time, not the object's, so every write stamps the row anew.
     */
    private static int bind(PreparedStatement stmt, int index, CreditCardTransaction cct, long sysUserID) throws SQLException {
        setID(stmt, index++, cct.getBusinessUnit());
        stmt.setDate(index++, cct.getCreationDate());
        stmt.setInt(index++, cct.getOrigin());
        stmt.setInt(index++, cct.getStatus());
        stmt.setInt(index++, cct.getApprovalStatus());
        setID(stmt, index++, cct.getInvoiceHeader());
        setID(stmt, index++, cct.getBillToCustomerLink());
        stmt.setString(index++, cct.getProfileNumber());
        stmt.setLong(index++, cct.getRetryTrace());
        setID(stmt, index++, cct.getArtransaction());
        stmt.setString(index++, cct.getTxRefNum());
        stmt.setString(index++, cct.getAuthorizationCode());
        stmt.setTimestamp(index++, cct.getRespDateTime());
        stmt.setString(index++, cct.getCardBrand());
        stmt.setString(index++, cct.getProfileProcStatus());
        stmt.setString(index++, cct.getProcStatusMessage());
        stmt.setString(index++, cct.getRespCodeMessage());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * wasNull after each getLong tells a NULL foreign key from 0. An absent reference therefore
     * becomes null rather than an object with ID 0.
     */
    private static void read(ResultSet rs, CreditCardTransaction cct) throws SQLException {
        cct.setID(rs.getLong(1));
        long id = rs.getLong(2);
        cct.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
        cct.setCreationDate(rs.getDate(3));
        cct.setOrigin(rs.getInt(4));
        cct.setStatus(rs.getInt(5));
        cct.setApprovalStatus(rs.getInt(6));
        id = rs.getLong(7);
        cct.setInvoiceHeader(rs.wasNull() ? null : new InvoiceHeader(id));
        id = rs.getLong(8);
        // customer_id is read back as a CustomerLink, the same object whose ID bind writes to that
        // column.
        cct.setBillToCustomerLink(rs.wasNull() ? null : new CustomerLink(id));
        cct.setProfileNumber(rs.getString(9));
        cct.setRetryTrace(rs.getLong(10));
        id = rs.getLong(11);
        cct.setArtransaction(rs.wasNull() ? null : new ARTransaction(id));
        cct.setTxRefNum(rs.getString(12));
        cct.setAuthorizationCode(rs.getString(13));
        cct.setRespDateTime(rs.getTimestamp(14));
        cct.setCardBrand(rs.getString(15));
        cct.setProfileProcStatus(rs.getString(16));
        cct.setProcStatusMessage(rs.getString(17));
        cct.setRespCodeMessage(rs.getString(18));
        cct.setSystemUserID(rs.getLong(19));
        cct.setTimestamp(rs.getTimestamp(20));
    }

    @Override
    public void store(PreparedStatement stmt, CreditCardTransaction obj, long sysUserID) throws Exception {
        // bind fills 1 to 19 and returns 20, the slot of the where-clause ID.
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // An update that touches no row means the ID is not in the table, and it is reported as
        // NO_DATA_FOUND.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, CreditCardTransaction obj, long sysUserID) throws Exception {
        // The ID is taken from the table's next ID before binding, so it can be returned to the
        // caller. CREATE holds it at index 1, so bind starts at 2.
        long id = getTableNextID(Transaction.getConnection(), "CREDITCARDTRANSACTION");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, CreditCardTransaction obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // A missing row raises NO_DATA_FOUND instead of leaving obj unchanged.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Loads the invoice that the transaction pays.
     */
    @Override
    public void loadDetails(CreditCardTransaction obj) throws ServerArchipelException {
        // Only the invoice reference is filled in; the other references stay ID-only.
        genericLoadInfo(obj.getInvoiceHeader());
    }

    @Override
    public ArrayList<CreditCardTransaction> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // The criteria are not applied: every row is returned, highest ID first.
        return getTransactions(SELECT + "order by creditcardtransaction_id desc");
    }

    /**
     * Each value is bound with setObject to the placeholder at its position plus one. If
     * ExceptionHandlerServer returns instead of throwing, the rows read so far are returned.
     */
    private ArrayList<CreditCardTransaction> getTransactions(String sql, Object... values) throws ServerArchipelException {
        ArrayList<CreditCardTransaction> transactions = new ArrayList<CreditCardTransaction>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            while (rs.next()) {
                CreditCardTransaction cct = new CreditCardTransaction();
                read(rs, cct);
                transactions.add(cct);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Credit card transactions");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return transactions;
    }

    @Override
    public boolean existsCCTForInvoice(long invoiceHeaderID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select count(*) from CREDITCARDTRANSACTION where invoiceheader_id = ? and status <> 1");
            stmt.setLong(1, invoiceHeaderID);
            rs = stmt.executeQuery();
            rs.next();
            return rs.getLong(1) > 0;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Credit card transactions of invoice " + invoiceHeaderID);
            // This line is reached only when the handler returns instead of throwing.
            return false;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    @Override
    public POUpdateInfo getPOUpdateInfo(long creditCardTransactionID) throws ServerArchipelException {
        return readUpdateInfo("select systemuser_id, timestamp from CREDITCARDTRANSACTION where creditcardtransaction_id = ?",
                creditCardTransactionID);
    }

    @Override
    public POUpdateInfo lockAndGetUpdateInfo(PersistentObject creditCardTransaction, String wait) throws ServerArchipelException {
        // The row stays locked until the transaction ends. With "NOWAIT" the Oracle query fails at
        // once if another session holds the row; any other value waits for the lock.
        return readUpdateInfo("select systemuser_id, timestamp from CREDITCARDTRANSACTION where creditcardtransaction_id = ?"
                + " for update " + ("NOWAIT".equals(wait) ? "nowait" : ""), creditCardTransaction.getID());
    }

    /**
     * Returns the user and time of the row's last write, for comparing versions. It returns null
     * when the handler swallows the error; an absent row is reported as NO_DATA_FOUND.
     */
    private POUpdateInfo readUpdateInfo(String sql, long id) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            stmt.setLong(1, id);
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            return new POUpdateInfo(rs.getLong(1), rs.getTimestamp(2));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Credit card transaction " + id);
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    @Override
    public void updateCreditCardTransactionWhenSuccess(CreditCardTransaction cct) throws ServerArchipelException {
        // Only the status and the payment reply fields are written, together with the audit
        // columns. The references, creation date, origin and profile number keep their stored
        // values.
        execute("update CREDITCARDTRANSACTION set status = ?, approvalstatus = ?, txrefnum = ?, authorizationcode = ?,"
                + " respdatetime = ?, cardbrand = ?, profileprocstatus = ?, procstatusmessage = ?, respcodemessage = ?,"
                + " systemuser_id = ?, timestamp = ? where creditcardtransaction_id = ?",
                cct.getStatus(), cct.getApprovalStatus(), cct.getTxRefNum(), cct.getAuthorizationCode(),
                cct.getRespDateTime(), cct.getCardBrand(), cct.getProfileProcStatus(), cct.getProcStatusMessage(),
                cct.getRespCodeMessage(), getSession().getSysUserProfile().getID(), new Timestamp(System.currentTimeMillis()),
                cct.getID());
    }

    @Override
    public void updateCreditCardTransactionStatuses(long creditCardTransactionID, int status, int approvalStatus,
            String procStatusMessage, String profileProcStatus) throws ServerArchipelException {
        // decode keeps the stored approval status when the first bound value is -1, otherwise it
        // takes the second, so approvalStatus is bound twice. For example, status 2 with
        // approvalStatus -1 sets status to 2 and leaves approvalstatus as it was.
        execute("update CREDITCARDTRANSACTION set status = ?, approvalstatus = decode(?, -1, approvalstatus, ?),"
                + " procstatusmessage = ?, profileprocstatus = ?, systemuser_id = ?, timestamp = ? where creditcardtransaction_id = ?",
                status, approvalStatus, approvalStatus, procStatusMessage, profileProcStatus,
                getSession().getSysUserProfile().getID(), new Timestamp(System.currentTimeMillis()), creditCardTransactionID);
    }

    private void execute(String sql, Object... values) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            for (int i = 0; i < values.length; i++) {
                // A null value is bound with setNull as VARCHAR, because setObject with null gives
                // the driver no type.
                if (values[i] == null)
                    stmt.setNull(i + 1, Types.VARCHAR);
                else
                    stmt.setObject(i + 1, values[i]);
            }
            // An update that matches no row is reported as NO_DATA_FOUND, so a wrong ID is not
            // silently ignored.
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Update credit card transaction");
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public List<Long> getCollectionForTakeElectronicPaymentFreedomPay(long plantID) throws ServerArchipelException {
        List<Long> ids = new ArrayList<Long>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Selects status 0 transactions that have an invoice, from the business units of the
            // given plant, lowest ID first.
            stmt = Transaction.getConnection().prepareStatement(
                    "select cct.creditcardtransaction_id from CREDITCARDTRANSACTION cct, BUSINESSUNIT bu"
                    + " where bu.businessunit_id = cct.businessunit_id and bu.plant_id = ? and cct.status = 0"
                    + " and cct.invoiceheader_id is not null order by cct.creditcardtransaction_id");
            stmt.setLong(1, plantID);
            rs = stmt.executeQuery();
            while (rs.next())
                ids.add(rs.getLong(1));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Credit card transactions to charge");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return ids;
    }

    @Override
    public ArrayList<CreditCardTransaction> getCreditCardTransactionsForBU(long businessUnitID) throws ServerArchipelException {
        // Only the ID of the bill-to link is read from customer_id, and that value is used as a
        // Customer ID. Each row then costs two further loads, its invoice and its customer.
        ArrayList<CreditCardTransaction> transactions = getTransactions(
                SELECT + "where businessunit_id = ? and invoiceheader_id is not null order by creditcardtransaction_id desc",
                businessUnitID);
        for (CreditCardTransaction cct : transactions) {
            genericLoadInfo(cct.getInvoiceHeader());
            Customer customer = new Customer(cct.getBillToCustomerLink().getID());
            genericLoadInfo(customer);
            cct.setCustomer(customer);
        }
        return transactions;
    }
}
