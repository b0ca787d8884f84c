/*
 * Reads countries from COUNTRY, each with its default currency from a left join on CURRENCY, and
 * writes nothing. The generic load runs LOAD through the two-argument loadInfo, while the
 * one-argument loadInfo runs the same query itself and sends failures to ExceptionHandlerServer.
 * getAllCountries lists only id, code and description. readCurrency is shared with PDCustomer,
 * which reads currencies out of its own joined rows.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Country;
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
 * Persistence delegate for the COUNTRY table. The countries are read only: a country is loaded as
 * loadInfo reads it.
 */
@Repository
@Scope("prototype")
public class PDCountry extends PersistenceDelegate<Country> implements IPDCountry {

    public PDCountry() {
        // The left join keeps a country that has no currency; its currency columns then come back
        // NULL.
        LOAD = "select c.code, cur.currency_id, cur.code, cur.invoiceamountdecimals, cur.exchangerate from COUNTRY c"
                + " left join CURRENCY cur on cur.currency_id = c.currency_id where c.country_id = ?";
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Country country) throws Exception {
        stmt.setLong(1, country.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            country.setCode(rs.getString(1));
            // getLong gives 0 for NULL, so wasNull, checked right after it, tells "no currency"
            // apart from a real id; the currency's own columns start at 3.
            long currencyID = rs.getLong(2);
            country.setDefaultCurrency(rs.wasNull() ? null : readCurrency(rs, currencyID, 3));
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(Country country) throws ServerArchipelException {
    }

    @Override
    public long create(PreparedStatement stmt, Country country, long sysUserID) throws Exception {
        throw new UnsupportedOperationException("Countries are read only");
    }

    @Override
    public void store(PreparedStatement stmt, Country country, long sysUserID) throws Exception {
        throw new UnsupportedOperationException("Countries are read only");
    }

    @Override
    public ArrayList<Country> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        throw new UnsupportedOperationException("Countries are listed by getAllCountries");
    }

    @Override
    public void loadInfo(Country country) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The same statement as LOAD, prepared here on the current transaction's connection.
            stmt = Transaction.getConnection().prepareStatement("select c.code, cur.currency_id, cur.code, cur.invoiceamountdecimals,"
                    + " cur.exchangerate from COUNTRY c left join CURRENCY cur on cur.currency_id = c.currency_id where c.country_id = ?");
            stmt.setLong(1, country.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            country.setCode(rs.getString(1));
            long currencyID = rs.getLong(2);
            country.setDefaultCurrency(rs.wasNull() ? null : readCurrency(rs, currencyID, 3));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Country " + country.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * @param column the column of the currency's code, followed by its invoice amount decimals and
     *               exchange rate
     * @return the currency of the id, as the result set's current row holds it
     */
    static Currency readCurrency(ResultSet rs, long currencyID, int column) throws SQLException {
        // The three columns must be adjacent, in the order code, invoice amount decimals, exchange
        // rate. With column 3 they are 3, 4 and 5, while PDCustomer passes 8 for 8, 9 and 10.
        // Price decimals are not read here.
        Currency currency = new Currency(currencyID);
        currency.setCode(rs.getString(column));
        currency.setInvoiceAmountDecimals(rs.getInt(column + 1));
        currency.setExchangeRate(rs.getDouble(column + 2));
        return currency;
    }

    @Override
    public ArrayList<Country> getAllCountries() throws ServerArchipelException {
        ArrayList<Country> countries = new ArrayList<Country>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Only code and description are filled; the countries' currencies are not loaded here.
            stmt = Transaction.getConnection().prepareStatement("select country_id, code, description from COUNTRY order by code");
            rs = stmt.executeQuery();
            while (rs.next()) {
                Country country = new Country(rs.getLong(1));
                country.setCode(rs.getString(2));
                country.setDescription(rs.getString(3));
                countries.add(country);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Countries");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return countries;
    }
}
