/*
 * Stores and reads the fixed pay dates kept per plant and payment type in CREDITCARDFIXEDPAYDATES.
 * Writes go through bind, loads and lists go through read, and getFixedScheduledPayDatesInfo
 * builds a DTO of the current plant's pay dates from today on. The plant for that DTO comes from
 * the session's current business unit, so it needs a session with one set.
 */
package obvatia.dal.plant;

import obvatia.bl.billing.DTOCreditCardFixedPayDaysScheduled;
import obvatia.bl.plant.CreditCardFixedPayDates;
import obvatia.bl.plant.Plant;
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
import java.time.LocalDate;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the CREDITCARDFIXEDPAYDATES table.
 */
@Repository
@Scope("prototype")
public class PDCreditCardFixedPayDates extends PersistenceDelegate<CreditCardFixedPayDates>
        implements IPDCreditCardFixedPayDates {

    /**
     * The string ends with a space so that where or order by clauses can be appended directly, as
     * LOAD and getCollection do. Its column order matches the indexes read uses.
     */
    private static final String SELECT = "select creditcardfixedpaydates_id, plant_id, paymenttype, paydate, systemuser_id, timestamp"
            + " from CREDITCARDFIXEDPAYDATES ";

    public PDCreditCardFixedPayDates() {
        CREATE = "insert into CREDITCARDFIXEDPAYDATES (creditcardfixedpaydates_id, plant_id, paymenttype, paydate, systemuser_id,"
                + " timestamp) values (?, ?, ?, ?, ?, ?)";
        STORE = "update CREDITCARDFIXEDPAYDATES set plant_id = ?, paymenttype = ?, paydate = ?, systemuser_id = ?, timestamp = ?"
                + " where creditcardfixedpaydates_id = ?";
        LOAD = SELECT + "where creditcardfixedpaydates_id = ?";
        REMOVE = "delete from CREDITCARDFIXEDPAYDATES where creditcardfixedpaydates_id = ?";
    }

    /**
     * Fills five parameters (plant, payment type, pay date, system user and the current time) and
     * returns the next index. From a start of 1 it returns 6, where the update puts the id; from a
     * start of 2, after create's id, it returns 7, matching the insert's six placeholders.
     */
    private static int bind(PreparedStatement stmt, int index, CreditCardFixedPayDates payDate, long sysUserID)
            throws SQLException {
        stmt.setLong(index++, payDate.getPlant().getID());
        stmt.setInt(index++, payDate.getPaymentType());
        stmt.setDate(index++, payDate.getPayDate());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static void read(ResultSet rs, CreditCardFixedPayDates payDate) throws SQLException {
        payDate.setID(rs.getLong(1));
        payDate.setPlant(new Plant(rs.getLong(2)));
        payDate.setPaymentType(rs.getInt(3));
        payDate.setPayDate(rs.getDate(4));
        payDate.setSystemUserID(rs.getLong(5));
        payDate.setTimestamp(rs.getTimestamp(6));
    }

    @Override
    public void store(PreparedStatement stmt, CreditCardFixedPayDates obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // No row updated means the id is unknown, which is reported with the NO_DATA_FOUND vendor
        // code.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, CreditCardFixedPayDates obj, long sysUserID) throws Exception {
        // The id is drawn before the insert, bound first and returned to the caller.
        long id = getTableNextID(Transaction.getConnection(), "CREDITCARDFIXEDPAYDATES");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, CreditCardFixedPayDates obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // A missing id is an error, not an empty result.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(CreditCardFixedPayDates obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<CreditCardFixedPayDates> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<CreditCardFixedPayDates> payDates = new ArrayList<CreditCardFixedPayDates>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Lists every row of all plants, earliest pay date first.
            stmt = Transaction.getConnection().prepareStatement(SELECT + "order by paydate");
            rs = stmt.executeQuery();
            while (rs.next()) {
                CreditCardFixedPayDates payDate = new CreditCardFixedPayDates();
                read(rs, payDate);
                payDates.add(payDate);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Fixed pay dates");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return payDates;
    }

    @Override
    public DTOCreditCardFixedPayDaysScheduled getFixedScheduledPayDatesInfo() throws ServerArchipelException {
        // Today is read once, so the DTO's date and the query's lower bound are the same day even
        // across midnight.
        LocalDate today = LocalDate.now();
        DTOCreditCardFixedPayDaysScheduled dto = new DTOCreditCardFixedPayDaysScheduled(today);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select paymenttype, paydate from CREDITCARDFIXEDPAYDATES where plant_id = ? and paydate >= ? order by paydate");
            // The plant comes from the session's current business unit, not from a parameter.
            stmt.setLong(1, getSession().getCurrentBusinessUnit().getPlant().getID());
            stmt.setDate(2, Date.valueOf(today));
            rs = stmt.executeQuery();
            while (rs.next())
                dto.addPayDate(rs.getInt(1), rs.getDate(2).toLocalDate());
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Fixed pay dates");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return dto;
    }
}
