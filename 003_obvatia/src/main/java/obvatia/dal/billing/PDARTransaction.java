/*
 * Reads and writes accounts receivable transactions in ARTRANSACTION, and records cash
 * applications that link a debit to a credit in CASHAPPLICATION. The constructor fills the
 * inherited CREATE, STORE, LOAD and REMOVE statements. create and store set their values through
 * bind, and selected rows are turned into objects by read, so the column order of COLUMNS, bind
 * and read must stay in step. Related objects such as the business unit, customer links, type,
 * currency and remit batch come back as new objects that hold only their ids. Failures are passed
 * to ExceptionHandlerServer.handle with a short context text.
 */
package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.ARTransactionType;
import obvatia.bl.billing.RemitBatch;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.plant.BusinessUnit;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the ARTRANSACTION table, and the cash applications (CASHAPPLICATION)
 * between its credits and debits.
 */
@Repository
@Scope("prototype")
public class PDARTransaction extends PersistenceDelegate<ARTransaction> implements IPDARTransaction {

    /**
     * Column list shared by the insert and the select. Its 16 names are in the order in which bind
     * sets them and read gets them, so a column added here needs a matching step in both, and in
     * STORE, which spells the columns out on its own.
     */
    private static final String COLUMNS = "businessunit_id, billtocustomer_id, deltocustomer_id, artransactiondate, debitcredit,"
            + " artransactiontype_id, currency_id, amount, openamount, paymenttype, remitidentification, paymentreference,"
            + " remitbatch_id, origin, isopen, originaltransaction_id";

    /**
     * Result column 1 is the id, columns 2 to 17 follow COLUMNS, and columns 18 and 19 are the
     * user and timestamp; read depends on these positions. The trailing space lets a where or
     * order by clause be appended directly.
     */
    private static final String SELECT = "select artransaction_id, " + COLUMNS + ", systemuser_id, timestamp from ARTRANSACTION ";

    public PDARTransaction() {
        // There are 19 placeholders: the id first, then the 18 values that bind sets from index 2
        // (16 columns, user, timestamp).
        CREATE = "insert into ARTRANSACTION (artransaction_id, " + COLUMNS + ", systemuser_id, timestamp)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // The 18 values that bind sets from index 1 come first, then the id at index 19 in the
        // where clause.
        STORE = "update ARTRANSACTION set businessunit_id = ?, billtocustomer_id = ?, deltocustomer_id = ?, artransactiondate = ?,"
                + " debitcredit = ?, artransactiontype_id = ?, currency_id = ?, amount = ?, openamount = ?, paymenttype = ?,"
                + " remitidentification = ?, paymentreference = ?, remitbatch_id = ?, origin = ?, isopen = ?,"
                + " originaltransaction_id = ?, systemuser_id = ?, timestamp = ? where artransaction_id = ?";
        LOAD = SELECT + "where artransaction_id = ?";
        REMOVE = "delete from ARTRANSACTION where artransaction_id = ?";
    }

    /**
     * Writes SQL NULL when there is no reference or its id is 0 or negative, so an object that has
     * not been stored is written as no reference.
     */
    private static void setID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
        if (po == null || po.getID() <= 0)
            stmt.setNull(index, Types.NUMERIC);
        else
            stmt.setLong(index, po.getID());
    }

    /**
     * Sets the 18 values shared by insert and update, starting at index, and returns the next free
     * index: from 1 it returns 19, from 2 it returns 20. The user and the current system time are
     * always the last two values.
     */
    private static int bind(PreparedStatement stmt, int index, ARTransaction art, long sysUserID) throws SQLException {
        setID(stmt, index++, art.getBusinessUnit());
        setID(stmt, index++, art.getBillToCustomerLinK());
        setID(stmt, index++, art.getDelToCustomerLink());
        stmt.setDate(index++, art.getArtransactionDate());
        stmt.setString(index++, art.getDebitCredit());
        setID(stmt, index++, art.getARTransactionType());
        setID(stmt, index++, art.getCurrency());
        stmt.setDouble(index++, art.getAmount());
        stmt.setDouble(index++, art.getOpenAmount());
        stmt.setInt(index++, art.getPaymenttype());
        stmt.setString(index++, art.getRemitIdentification());
        stmt.setString(index++, art.getPaymentReference());
        setID(stmt, index++, art.getRemitBatch());
        stmt.setInt(index++, art.getOrigin());
        // The flag is stored as the text Y or N; read turns only Y back into true.
        stmt.setString(index++, art.isOpen_YN() ? "Y" : "N");
        // An original transaction of 0 or below is written as NULL. read gets a NULL back as 0
        // through getLong, so the value survives a store and load.
        if (art.getOriginalArtransaction() <= 0)
            stmt.setNull(index++, Types.NUMERIC);
        else
            stmt.setLong(index++, art.getOriginalArtransaction());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * Fills the transaction from a row laid out as in SELECT. Each nullable foreign key is read
     * with getLong and then checked with wasNull, because getLong yields 0 for NULL. A NULL
     * becomes a null reference, and any other value becomes a new object that holds just that id.
     */
    private static void read(ResultSet rs, ARTransaction art) throws SQLException {
        art.setID(rs.getLong(1));
        long id = rs.getLong(2);
        art.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
        id = rs.getLong(3);
        art.setBillToCustomerLinK(rs.wasNull() ? null : new CustomerLink(id));
        id = rs.getLong(4);
        art.setDelToCustomerLink(rs.wasNull() ? null : new CustomerLink(id));
        art.setArtransactionDate(rs.getDate(5));
        art.setDebitCredit(rs.getString(6));
        id = rs.getLong(7);
        art.setARTransactionType(rs.wasNull() ? null : new ARTransactionType(id));
        id = rs.getLong(8);
        art.setCurrency(rs.wasNull() ? null : new Currency(id));
        art.setAmount(rs.getDouble(9));
        art.setOpenAmount(rs.getDouble(10));
        art.setPaymenttype(rs.getInt(11));
        art.setRemitIdentification(rs.getString(12));
        art.setPaymentReference(rs.getString(13));
        id = rs.getLong(14);
        art.setRemitBatch(rs.wasNull() ? null : new RemitBatch(id));
        art.setOrigin(rs.getInt(15));
        art.setIsOpen_YN("Y".equals(rs.getString(16)));
        art.setOriginalArtransaction(rs.getLong(17));
        art.setSystemUserID(rs.getLong(18));
        art.setTimestamp(rs.getTimestamp(19));
    }

    @Override
    public void store(PreparedStatement stmt, ARTransaction obj, long sysUserID) throws Exception {
        // Values take indexes 1 to 18, and the returned 19 is the index of the where clause's id.
        // When no row is updated, the id is not in the table and the update is reported as no data
        // found.
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, ARTransaction obj, long sysUserID) throws Exception {
        // The new id is drawn before the insert through the current transaction's connection, and
        // it is also the return value.
        long id = getTableNextID(Transaction.getConnection(), "ARTRANSACTION");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, ARTransaction obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // A missing row is raised as an SQLException carrying NO_DATA_FOUND instead of leaving
            // the object unfilled.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(ARTransaction obj) throws ServerArchipelException {
    }

    /**
     * @param criteria conditions on "customer" (the bill-to customer's id), "ARTransactionType" (the
     *                 type's number), "DebitCredit" or another column of ARTRANSACTION
     */
    @Override
    public ArrayList<ARTransaction> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // getSQLWhere returns null when the criteria give no condition, and then every transaction
        // is listed. Rows come in id order.
        String where = getSQLWhere(criteria);
        return getTransactions(SELECT + (where == null ? "" : "where " + where + " ") + "order by artransaction_id", getBindValues(criteria));
    }

    @Override
    public String getDBColumnByProperty(String property) {
        // Properties that are not columns are translated here. customer maps to the bill-to
        // customer. ARTransactionType maps to a subquery giving the type's number, so a condition
        // such as ARTransactionType = 3 compares ARTRANSACTIONTYPE.type, not the type's id. Other
        // properties use the inherited mapping.
        if ("customer".equals(property))
            return "billtocustomer_id";
        if ("ARTransactionType".equals(property))
            return "(select t.type from ARTRANSACTIONTYPE t where t.artransactiontype_id = ARTRANSACTION.artransactiontype_id)";
        return super.getDBColumnByProperty(property);
    }

    /**
     * Binds the values in order from placeholder 1 and turns each row into a transaction through
     * read; an empty result gives an empty list. Errors go to ExceptionHandlerServer.handle, and
     * the result set and statement are closed in either case.
     */
    private ArrayList<ARTransaction> getTransactions(String sql, Object... values) throws ServerArchipelException {
        ArrayList<ARTransaction> transactions = new ArrayList<ARTransaction>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ARTransaction art = new ARTransaction();
                read(rs, art);
                transactions.add(art);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "AR transactions");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return transactions;
    }

    @Override
    public double getOpenDebitAmountPerInvoice(long invoiceHeaderID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // nvl turns a sum over no rows into 0, and an aggregate without group by returns one
            // row, so the unchecked rs.next() finds it. Only open debits count, so credits and
            // closed rows of the invoice add nothing.
            stmt = Transaction.getConnection().prepareStatement("select nvl(sum(openamount), 0) from ARTRANSACTION"
                    + " where invoiceheader_id = ? and debitcredit = 'D' and isopen = 'Y'");
            stmt.setLong(1, invoiceHeaderID);
            rs = stmt.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Open debit of invoice " + invoiceHeaderID);
            return 0d;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    @Override
    public List<ARTransaction> getOpenDebitTransactionsForInvoice(long invoiceHeaderID) throws ServerArchipelException {
        // Open debits come oldest date first, and the id orders rows that share a date.
        return getTransactions(SELECT + "where invoiceheader_id = ? and debitcredit = 'D' and isopen = 'Y'"
                + " order by artransactiondate, artransaction_id", invoiceHeaderID);
    }

    @Override
    public void updateOpenAmount(long arTransactionID, double openAmount) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update ARTRANSACTION set openamount = ?, isopen = ?,"
                    + " systemuser_id = ?, timestamp = ? where artransaction_id = ?");
            stmt.setDouble(1, openAmount);
            // The open flag follows the amount: 12.50 keeps the transaction open (Y), while 0 or a
            // negative amount closes it (N). The user comes from the session, not from a
            // parameter.
            stmt.setString(2, openAmount > 0 ? "Y" : "N");
            stmt.setLong(3, getSession().getSysUserProfile().getID());
            stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(5, arTransactionID);
            // When no row is updated, the id does not exist and is reported as no data found.
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "AR transaction " + arTransactionID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void createCashApplication(long debitARTransactionID, long creditARTransactionID, double amount,
            double discountAmount, byte origin) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("insert into CASHAPPLICATION (cashapplication_id,"
                    + " debitartransaction_id, creditartransaction_id, amount, discountamount, origin, applicationdate,"
                    + " systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?, ?, ?, ?)");
            // Only the link row is inserted; the open amounts of the two transactions are not
            // changed here, since updateOpenAmount writes those. The application date is today's
            // system date.
            stmt.setLong(1, getTableNextID("CASHAPPLICATION"));
            stmt.setLong(2, debitARTransactionID);
            stmt.setLong(3, creditARTransactionID);
            stmt.setDouble(4, amount);
            stmt.setDouble(5, discountAmount);
            stmt.setInt(6, origin);
            stmt.setDate(7, new Date(System.currentTimeMillis()));
            stmt.setLong(8, getSession().getSysUserProfile().getID());
            stmt.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
            stmt.execute();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Cash application");
        } finally {
            DbUtils.close(stmt);
        }
    }
}
