/*
 * Reads currencies from CURRENCY, either one by id through LOAD and loadInfo or many through
 * getCollection; both map rows with read. Creating or storing a currency throws.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Currency;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CURRENCY: a currency's code, the decimals of its prices and of its invoice
 * amounts, and its exchange rate. The currencies are read here; they are kept where the currencies
 * are maintained.
 */
@Repository
@Scope("prototype")
public class PDCurrency extends PersistenceDelegate<Currency> implements IPDCurrency {

    /**
     * Column positions are fixed: read takes them as 1 to 7 in this order.
     */
    private static final String SELECT = "select currency_id, code, decimals, invoiceamountdecimals, exchangerate,"
            + " systemuser_id, timestamp from CURRENCY";

    public PDCurrency() {
        LOAD = SELECT + " where currency_id = ?";
    }

    private static void read(ResultSet rs, Currency currency) throws SQLException {
        currency.setID(rs.getLong(1));
        currency.setCode(rs.getString(2));
        currency.setDecimals(rs.getInt(3));
        currency.setInvoiceAmountDecimals(rs.getInt(4));
        currency.setExchangeRate(rs.getDouble(5));
        currency.setSystemUserID(rs.getLong(6));
        currency.setTimestamp(rs.getTimestamp(7));
    }

    @Override
    public void store(PreparedStatement stmt, Currency obj, long sysUserID) throws Exception {
        throw new UnsupportedOperationException("CURRENCY is kept where the currencies are maintained");
    }

    @Override
    public long create(PreparedStatement stmt, Currency obj, long sysUserID) throws Exception {
        throw new UnsupportedOperationException("CURRENCY is kept where the currencies are maintained");
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Currency obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // A missing id is reported as NO_DATA_FOUND.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(Currency obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<Currency> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // getSQLWhere turns the selection criteria into a where clause, or null when there is
        // none. doBindVariables then fills that clause's placeholders, so both must work from the
        // same criteria.
        String where = getSQLWhere(criteria);
        ArrayList<Currency> currencies = new ArrayList<Currency>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Without a where clause every currency is returned, sorted by code.
            stmt = Transaction.getConnection().prepareStatement(SELECT + (where == null ? "" : " where " + where) + " order by code");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                Currency currency = new Currency();
                read(rs, currency);
                currencies.add(currency);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Currencies");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return currencies;
    }
}
