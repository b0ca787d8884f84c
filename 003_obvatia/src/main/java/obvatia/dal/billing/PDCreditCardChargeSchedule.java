/*
 * Stores each customer's credit card charge schedule in CREDITCARDCHARGESCHEDULE and picks the
 * customers whose schedule charges on the current day. A schedule row shares its id with its
 * customer, so create inserts the id the schedule already carries, and the daily query joins
 * CUSTOMER to the schedule on that id. read takes a start column, so the single-table LOAD and the
 * joined customer query can both use it. isScheduledFor decides in Java, after the query, which
 * schedules fall on today.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.CreditCardChargeSchedule;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the CREDITCARDCHARGESCHEDULE table. A customer has one schedule, so a
 * schedule's id is its customer's id.
 */
@Repository
@Scope("prototype")
public class PDCreditCardChargeSchedule extends PersistenceDelegate<CreditCardChargeSchedule>
        implements IPDCreditCardChargeSchedule {

    /**
     * Four integer columns, set by bind and read by read in this order.
     */
    private static final String COLUMNS = "type, dayofmonth, dayofweekinmonth, dayofweek";

    public PDCreditCardChargeSchedule() {
        // There are seven placeholders: the customer's id, then the six values that bind sets from
        // index 2.
        CREATE = "insert into CREDITCARDCHARGESCHEDULE (creditcardchargeschedule_id, " + COLUMNS + ", systemuser_id, timestamp)"
                + " values (?, ?, ?, ?, ?, ?, ?)";
        // The six values from bind fill indexes 1 to 6, and the id fills index 7.
        STORE = "update CREDITCARDCHARGESCHEDULE set type = ?, dayofmonth = ?, dayofweekinmonth = ?, dayofweek = ?,"
                + " systemuser_id = ?, timestamp = ? where creditcardchargeschedule_id = ?";
        // getCollection reuses this text by replacing its where clause, so that clause must stay
        // exactly as written for the replace to take effect.
        LOAD = "select creditcardchargeschedule_id, " + COLUMNS + ", systemuser_id, timestamp from CREDITCARDCHARGESCHEDULE"
                + " where creditcardchargeschedule_id = ?";
        REMOVE = "delete from CREDITCARDCHARGESCHEDULE where creditcardchargeschedule_id = ?";
    }

    private static int bind(PreparedStatement stmt, int index, CreditCardChargeSchedule schedule, long sysUserID)
            throws SQLException {
        stmt.setInt(index++, schedule.getType());
        stmt.setInt(index++, schedule.getDayOfMonth());
        stmt.setInt(index++, schedule.getDayOfWeekInMonth());
        stmt.setInt(index++, schedule.getDayOfWeek());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * Reads seven columns from index on: the id, the four schedule columns, the user and the
     * timestamp. LOAD starts at 1, and the customer query starts at 8, where its schedule columns
     * begin.
     */
    private static void read(ResultSet rs, int index, CreditCardChargeSchedule schedule) throws SQLException {
        schedule.setID(rs.getLong(index++));
        schedule.setType(rs.getInt(index++));
        schedule.setDayOfMonth(rs.getInt(index++));
        schedule.setDayOfWeekInMonth(rs.getInt(index++));
        schedule.setDayOfWeek(rs.getInt(index++));
        schedule.setSystemUserID(rs.getLong(index++));
        schedule.setTimestamp(rs.getTimestamp(index++));
    }

    @Override
    public void store(PreparedStatement stmt, CreditCardChargeSchedule obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    /**
     * The schedule takes the id of its customer, which it carries already.
     */
    @Override
    public long create(PreparedStatement stmt, CreditCardChargeSchedule obj, long sysUserID) throws Exception {
        // No new id is drawn; the insert and the return value both use the id the schedule already
        // carries.
        stmt.setLong(1, obj.getID());
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return obj.getID();
    }

    @Override
    public void loadInfo(PreparedStatement stmt, CreditCardChargeSchedule obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, 1, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(CreditCardChargeSchedule obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<CreditCardChargeSchedule> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<CreditCardChargeSchedule> schedules = new ArrayList<CreditCardChargeSchedule>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The criteria are not used. With its where clause replaced, the LOAD text lists every
            // schedule in id order and leaves no placeholder to bind.
            stmt = Transaction.getConnection().prepareStatement(LOAD.replace("where creditcardchargeschedule_id = ?",
                    "order by creditcardchargeschedule_id"));
            rs = stmt.executeQuery();
            while (rs.next()) {
                CreditCardChargeSchedule schedule = new CreditCardChargeSchedule();
                read(rs, 1, schedule);
                schedules.add(schedule);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Credit card charge schedules");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return schedules;
    }

    @Override
    public List<Customer> getCustomerListScheduledForCurrentDate() throws ServerArchipelException {
        List<Customer> customers = new ArrayList<Customer>();
        // Today is taken once, from the system clock and default time zone, so every row is tested
        // against the same day.
        LocalDate today = LocalDate.now();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The inner join leaves out customers without a schedule. The left joins keep
            // customers without billing info or without a default invoice business unit.
            stmt = Transaction.getConnection().prepareStatement("select c.customer_id, c.customernumber, c.name, c.paymenttype,"
                    + " c.defaultinvoicebu_id, cbi.customerbillinginfo_id, cbi.profilenumber, s.creditcardchargeschedule_id, s.type,"
                    + " s.dayofmonth, s.dayofweekinmonth, s.dayofweek, s.systemuser_id, s.timestamp"
                    + " from CUSTOMER c join CREDITCARDCHARGESCHEDULE s on s.creditcardchargeschedule_id = c.customer_id"
                    + " left join CUSTOMERBILLINGINFO cbi on cbi.customer_id = c.customer_id"
                    + " left join BUSINESSUNIT bu on bu.businessunit_id = c.defaultinvoicebu_id"
                    + " where bu.plant_id = ? or c.defaultinvoicebu_id is null order by c.customernumber");
            // Limits the customers to the plant of the session's current business unit; customers
            // with no default invoice business unit also pass, through the or condition.
            stmt.setLong(1, getSession().getCurrentBusinessUnit().getPlant().getID());
            rs = stmt.executeQuery();
            while (rs.next()) {
                CreditCardChargeSchedule schedule = new CreditCardChargeSchedule();
                read(rs, 8, schedule);
                // The day is tested before the customer is built, so a row that is not due today
                // costs only the schedule read.
                if (!isScheduledFor(schedule, today)) {
                    continue;
                }
                Customer customer = new Customer(rs.getLong(1));
                customer.setNumber(rs.getLong(2));
                customer.setName(rs.getString(3));
                customer.setPaymentType(rs.getInt(4));
                long buID = rs.getLong(5);
                customer.setDefaultInvoiceBU(rs.wasNull() ? null : new BusinessUnit(buID));
                // A customer without billing info still gets a billing info object: for the left
                // join's NULLs, getLong yields id 0 and getString yields a null profile number.
                CustomerBillingInfo billingInfo = new CustomerBillingInfo(rs.getLong(6));
                billingInfo.setProfileNumber(rs.getString(7));
                customer.setCustomerBillingInfo(billingInfo);
                customer.setCreditCardChargeSchedule(schedule);
                customers.add(customer);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Customers to charge today");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return customers;
    }

    /**
     * @return whether the schedule charges on the day; always true for types 5 and 6
     */
    private static boolean isScheduledFor(CreditCardChargeSchedule schedule, LocalDate day) {
        // The weekday uses ABSUtil's numbering, which is the numbering the stored day of week is
        // compared in.
        int weekday = ABSUtil.getABSDayOfWeek(Date.valueOf(day));
        switch (schedule.getType()) {
        case 1:
            // Type 1 charges on a fixed day of the month; a day the month lacks, such as 31 in a
            // 30-day month, is not reached in that month.
            return schedule.getDayOfMonth() == day.getDayOfMonth();
        case 2:
            // Type 2 charges on the last day of each month, whatever its length: day 30 of a
            // 30-day month, or day 29 of a 29-day month.
            return day.getDayOfMonth() == day.lengthOfMonth();
        case 3:
            // Type 3 charges on the nth weekday of the month. Days 1 to 7 are occurrence 1, days 8
            // to 14 are occurrence 2, and so on, so day 15 gives (15 - 1) / 7 + 1 = 3, the third
            // such weekday.
            return schedule.getDayOfWeek() == weekday && schedule.getDayOfWeekInMonth() == (day.getDayOfMonth() - 1) / 7 + 1;
        case 4:
            // Type 4 charges every week on the stored weekday.
            return schedule.getDayOfWeek() == weekday;
        case 5:
        case 6:
            return true;
        // Any other type never charges.
        default:
            return false;
        }
    }
}
