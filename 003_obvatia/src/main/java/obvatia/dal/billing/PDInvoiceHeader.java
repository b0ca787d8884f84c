package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Currency;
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
 * Persistence delegate for the INVOICEHEADER table. What is left to pay of an invoice is the open
 * amount of its open debit AR transactions. Invoices are made by the invoicing, so this delegate
 * reads and updates them but creates none.
 */
@Repository
@Scope("prototype")
public class PDInvoiceHeader extends PersistenceDelegate<InvoiceHeader> implements IPDInvoiceHeader {

    private static final String SELECT = "select ih.invoiceheader_id, ih.invoicenumber, ih.documenttype, ih.prebilledamount,"
            + " ih.totalamountexclvat, c.currency_id, c.code, c.invoiceamountdecimals,"
            + " (select nvl(sum(art.openamount), 0) from ARTRANSACTION art where art.invoiceheader_id = ih.invoiceheader_id"
            + " and art.debitcredit = 'D' and art.isopen = 'Y') paythisamount, ih.systemuser_id, ih.timestamp"
            + " from INVOICEHEADER ih left join CURRENCY c on c.currency_id = ih.currency_id ";

    public PDInvoiceHeader() {
        STORE = "update INVOICEHEADER set invoicenumber = ?, documenttype = ?, prebilledamount = ?, totalamountexclvat = ?,"
                + " currency_id = ?, systemuser_id = ?, timestamp = ? where invoiceheader_id = ?";
        LOAD = SELECT + "where ih.invoiceheader_id = ?";
        REMOVE = "delete from INVOICEHEADER where invoiceheader_id = ?";
    }

    private static void read(ResultSet rs, InvoiceHeader ih) throws SQLException {
        ih.setID(rs.getLong(1));
        ih.setInvoiceNumber(rs.getLong(2));
        ih.setDocumentType(rs.getInt(3));
        ih.setPreBilledAmount(rs.getDouble(4));
        ih.setTotalAmountExclVAT(rs.getDouble(5));
        long currencyID = rs.getLong(6);
        if (rs.wasNull()) {
            ih.setCurrency(null);
        } else {
            Currency currency = new Currency(currencyID);
            currency.setCode(rs.getString(7));
            currency.setInvoiceAmountDecimals(rs.getInt(8));
            ih.setCurrency(currency);
        }
        ih.setPayThisAmount(rs.getDouble(9));
        ih.setSystemUserID(rs.getLong(10));
        ih.setTimestamp(rs.getTimestamp(11));
    }

    @Override
    public void store(PreparedStatement stmt, InvoiceHeader obj, long sysUserID) throws Exception {
        stmt.setLong(1, obj.getInvoiceNumber());
        stmt.setInt(2, obj.getDocumentType());
        stmt.setDouble(3, obj.getPreBilledAmount());
        stmt.setDouble(4, obj.getTotalAmountExclVAT());
        if (obj.getCurrency() == null)
            stmt.setNull(5, Types.NUMERIC);
        else
            stmt.setLong(5, obj.getCurrency().getID());
        stmt.setLong(6, sysUserID);
        stmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(8, obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, InvoiceHeader obj, long sysUserID) throws Exception {
        throw new UnsupportedOperationException("Invoices are made by the invoicing");
    }

    @Override
    public void loadInfo(PreparedStatement stmt, InvoiceHeader obj) throws Exception {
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
    public void loadDetails(InvoiceHeader obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<InvoiceHeader> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        return getInvoices(SELECT + "order by ih.invoicenumber");
    }

    @Override
    public List<InvoiceHeader> getInvoicesForCustomer(long customerID) throws ServerArchipelException {
        return getInvoices("select * from (" + SELECT + "where ih.customer_id = ?) where paythisamount > 0 order by invoicenumber",
                customerID);
    }

    private ArrayList<InvoiceHeader> getInvoices(String sql, Object... values) throws ServerArchipelException {
        ArrayList<InvoiceHeader> invoices = new ArrayList<InvoiceHeader>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            while (rs.next()) {
                InvoiceHeader ih = new InvoiceHeader();
                read(rs, ih);
                invoices.add(ih);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Invoices");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return invoices;
    }

    @Override
    public void getDiscountInfoFromIHEI(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select paymentdiscount from INVOICEHEADEREXTRAINFO where invoiceheader_id = ?");
            stmt.setLong(1, invoiceHeader.getID());
            rs = stmt.executeQuery();
            invoiceHeader.setPaymentDiscount(rs.next() ? rs.getDouble(1) : 0);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Discount of invoice " + invoiceHeader.getID());
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    @Override
    public Date getLastInvoiceDate(long customerID, Date beforeDate) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select max(invoicedate) from INVOICEHEADER where customer_id = ? and invoicedate < ?");
            stmt.setLong(1, customerID);
            stmt.setDate(2, beforeDate);
            rs = stmt.executeQuery();
            rs.next();
            return rs.getDate(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Last invoice of customer " + customerID);
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }
}
