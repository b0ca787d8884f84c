/*
 * Stores a business unit's weekly turnover forecasts: one header per year and week in
 * TURNOVERFORECASTHEADER, with detail rows per customer and turnover group in
 * TURNOVERFORECASTDETAIL. Each new row takes its ID from the table's sequence through nextID
 * before the insert, and each insert or update writes the current system user and time. Queries
 * over a week range share the WEEKS clause, whose four placeholders bindWeeks fills. All
 * statements run on the connection of the current Transaction, and failures go to
 * ExceptionHandlerServer.handle.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.TurnoverForecastDetail;
import obvatia.bl.billing.TurnoverForecastHeader;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the TURNOVERFORECASTHEADER and TURNOVERFORECASTDETAIL tables. A business
 * unit has one header per year and week (a unique key).
 */
@Repository
@Scope("prototype")
public class PDTurnoverForecastHeader implements IPDTurnoverForecastHeader {

    /**
     * The four placeholders are, in order, business unit, year, first week and last week. BETWEEN
     * includes both ends, so weeks 10 to 12 select 10, 11 and 12, and a first week above the last
     * selects nothing.
     */
    private static final String WEEKS = " where businessunit_id = ? and year = ? and week between ? and ?";

    @Override
    public long create(TurnoverForecastHeader header) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // The ID is drawn before the insert so it can be both written to the row and set on
            // the header afterwards.
            long id = nextID("TURNOVERFORECASTHEADER");
            stmt = Transaction.getConnection().prepareStatement("insert into TURNOVERFORECASTHEADER (turnoverforecastheader_id, businessunit_id,"
                    + " forecastdate, year, week, totalamount, systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?, ?, ?)");
            stmt.setLong(1, id);
            stmt.setLong(2, header.getInvoiceBU().getID());
            stmt.setDate(3, header.getDate());
            stmt.setInt(4, header.getYear());
            stmt.setInt(5, header.getWeek());
            stmt.setDouble(6, header.getTotalAmount());
            stmt.setLong(7, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(8, new Timestamp(System.currentTimeMillis()));
            stmt.executeUpdate();
            // The header gets its ID only once the insert has succeeded.
            header.setID(id);
            return id;
        } catch (SQLException ex) {
            // A duplicate of business unit, year and week becomes a UniqueConstrainedException
            // naming that key. Other SQL errors go to handle, and -1 is returned if handle
            // returns.
            if (ExceptionHandlerServer.isUniqueViolation(ex)) {
                throw new UniqueConstrainedException("Turnover forecast of business unit " + header.getInvoiceBU().getID() + ", "
                        + header.getYear() + " week " + header.getWeek());
            }
            ExceptionHandlerServer.handle(ex, "Create turnover forecast " + header.getYear() + " week " + header.getWeek());
            return -1L;
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void storeInfo(TurnoverForecastHeader header) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // Business unit, year and week are not updated, so the header keeps its unique key;
            // only the date, the total and the audit columns change.
            stmt = Transaction.getConnection().prepareStatement("update TURNOVERFORECASTHEADER set forecastdate = ?, totalamount = ?,"
                    + " systemuser_id = ?, timestamp = ? where turnoverforecastheader_id = ?");
            stmt.setDate(1, header.getDate());
            stmt.setDouble(2, header.getTotalAmount());
            stmt.setLong(3, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(5, header.getID());
            // If no row has this ID, the method raises an SQLException carrying NO_DATA_FOUND, so
            // a missing header is reported through handle like any other error.
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Update turnover forecast " + header.getID());
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public ArrayList<TurnoverForecastHeader> getCollection(BusinessUnit businessUnit, int year, int fromWeek, int toWeek) throws ServerArchipelException {
        ArrayList<TurnoverForecastHeader> headers = new ArrayList<TurnoverForecastHeader>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select turnoverforecastheader_id, forecastdate, year, week, totalamount"
                    + " from TURNOVERFORECASTHEADER" + WEEKS + " order by week");
            bindWeeks(stmt, businessUnit, year, fromWeek, toWeek);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TurnoverForecastHeader header = new TurnoverForecastHeader(rs.getLong(1));
                // Each header gets the business unit object that was passed in; it is not read
                // from the row.
                header.setInvoiceBU(businessUnit);
                header.setDate(rs.getDate(2));
                header.setYear(rs.getInt(3));
                header.setWeek(rs.getInt(4));
                header.setTotalAmount(rs.getDouble(5));
                headers.add(header);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Turnover forecasts of business unit " + businessUnit.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
        return headers;
    }

    @Override
    public void removeAllTurnoverForecastHeaders(BusinessUnit businessUnit, int year, int fromWeek, int toWeek) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // The details are deleted first, while their headers still exist, because the subquery
            // finds them through those headers. Deleting the headers first would leave these
            // details untouched.
            stmt = Transaction.getConnection().prepareStatement("delete from TURNOVERFORECASTDETAIL where turnoverforecastheader_id in"
                    + " (select turnoverforecastheader_id from TURNOVERFORECASTHEADER" + WEEKS + ")");
            bindWeeks(stmt, businessUnit, year, fromWeek, toWeek);
            stmt.executeUpdate();
            // The detail statement is closed before stmt is reused for the header delete.
            DbUtils.close(stmt);
            stmt = Transaction.getConnection().prepareStatement("delete from TURNOVERFORECASTHEADER" + WEEKS);
            bindWeeks(stmt, businessUnit, year, fromWeek, toWeek);
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Remove turnover forecasts of business unit " + businessUnit.getID());
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public boolean alreadyExists(TurnoverForecastDetail detail) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The check looks for any detail with this header, customer and turnover group; no
            // column value is read, only whether a row exists.
            stmt = Transaction.getConnection().prepareStatement("select 1 from TURNOVERFORECASTDETAIL where turnoverforecastheader_id = ?"
                    + " and customer_id = ? and turnovergroup_id = ?");
            stmt.setLong(1, detail.getTurnoverForecastHeaderID());
            stmt.setLong(2, detail.getCustomer().getID());
            stmt.setLong(3, detail.getTurnoverGroup().getID());
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Turnover forecast detail of customer " + detail.getCustomer().getID());
            // If handle returns after a failure, the method returns false.
            return false;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public void createTurnoverForecastDetail(TurnoverForecastDetail detail) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            long id = nextID("TURNOVERFORECASTDETAIL");
            stmt = Transaction.getConnection().prepareStatement("insert into TURNOVERFORECASTDETAIL (turnoverforecastdetail_id,"
                    + " turnoverforecastheader_id, customer_id, debtorcustomer_id, turnovergroup_id, amount, amountinplantcurrency,"
                    + " systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?, ?, ?, ?)");
            stmt.setLong(1, id);
            stmt.setLong(2, detail.getTurnoverForecastHeaderID());
            stmt.setLong(3, detail.getCustomer().getID());
            // The debtor customer is bound separately from the customer.
            stmt.setLong(4, detail.getDebtor().getID());
            stmt.setLong(5, detail.getTurnoverGroup().getID());
            stmt.setDouble(6, detail.getAmount());
            stmt.setDouble(7, detail.getAmountInPlantCurrency());
            stmt.setLong(8, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
            stmt.executeUpdate();
            detail.setID(id);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Create turnover forecast detail of customer " + detail.getCustomer().getID());
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Placeholders 1 to 4 must be those of WEEKS, so WEEKS has to hold the first placeholders of
     * any statement that uses it.
     */
    private static void bindWeeks(PreparedStatement stmt, BusinessUnit businessUnit, int year, int fromWeek, int toWeek) throws SQLException {
        stmt.setLong(1, businessUnit.getID());
        stmt.setInt(2, year);
        stmt.setInt(3, fromWeek);
        stmt.setInt(4, toWeek);
    }

    /**
     * The sequence name is built from the table name; for example, TURNOVERFORECASTHEADER reads
     * TURNOVERFORECASTHEADER_SEQ.nextval. Try-with-resources closes the statement and the result
     * set.
     */
    private static long nextID(String table) throws SQLException {
        try (PreparedStatement stmt = Transaction.getConnection().prepareStatement("select " + table + "_SEQ.nextval from dual");
                ResultSet rs = stmt.executeQuery()) {
            rs.next();
            return rs.getLong(1);
        }
    }
}
