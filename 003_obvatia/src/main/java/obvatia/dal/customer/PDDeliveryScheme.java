/*
 * Reads delivery schemes from DELIVERYSCHEME through the PersistenceDelegate base and rejects
 * every write by throwing from store and create. The shared read fills a scheme by column name;
 * loadInfo uses it for one scheme by id, getCollection for all schemes in code order, and
 * getCollectionForPDA for that list sorted again in Java. getDeliveryDateExchangeMethod4 is a
 * separate query over ROUTECONTROL and STOP that finds a route's next visit to a customer.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.Language;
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
import java.sql.Date;

/**
 * Persistence delegate for the DELIVERYSCHEME table, read only here.
 */
@Repository
@Scope("prototype")
public class PDDeliveryScheme extends PersistenceDelegate<DeliveryScheme> implements IPDDeliveryScheme {

    /**
     * Ends in a space so a where or order by clause can be appended directly.
     */
    private static final String SELECT = "select deliveryscheme_id, code, description, systemuser_id, timestamp from DELIVERYSCHEME ";

    public PDDeliveryScheme() {
        LOAD = SELECT + "where deliveryscheme_id = ?";
    }

    private static void read(ResultSet rs, DeliveryScheme scheme) throws SQLException {
        // Columns are read by name, so read works with any select that lists these five columns,
        // in any order.
        scheme.setID(rs.getLong("deliveryscheme_id"));
        scheme.setCode(rs.getString("code"));
        scheme.setDescription(rs.getString("description"));
        scheme.setSystemUserID(rs.getLong("systemuser_id"));
        scheme.setTimestamp(rs.getTimestamp("timestamp"));
    }

    @Override
    public void store(PreparedStatement stmt, DeliveryScheme obj, long sysUserID) throws Exception {
        throw new SQLException("Delivery schemes are read only");
    }

    @Override
    public long create(PreparedStatement stmt, DeliveryScheme obj, long sysUserID) throws Exception {
        throw new SQLException("Delivery schemes are read only");
    }

    @Override
    public void loadInfo(PreparedStatement stmt, DeliveryScheme obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // A missing scheme raises an SQLException with NO_DATA_FOUND as vendor code; the
            // result set is closed in finally either way.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(DeliveryScheme obj) throws ServerArchipelException {
    }

    /**
     * @return all delivery schemes by code
     */
    @Override
    public ArrayList<DeliveryScheme> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<DeliveryScheme> schemes = new ArrayList<DeliveryScheme>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // No where clause is built: the criteria are never read, so a null argument is
            // accepted.
            stmt = Transaction.getConnection().prepareStatement(SELECT + "order by code");
            rs = stmt.executeQuery();
            while (rs.next()) {
                DeliveryScheme scheme = new DeliveryScheme();
                read(rs, scheme);
                schemes.add(scheme);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Delivery schemes");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return schemes;
    }


    @Override
    public ArrayList getCollectionForPDA(Language language) throws ServerArchipelException {
        // Passing null works because getCollection ignores its criteria; the language argument is
        // not used.
        ArrayList<DeliveryScheme> schemes = getCollection(null);
        // String.valueOf turns a null code into the text null so the comparison never throws; the
        // database order is replaced by Java's string order.
        schemes.sort((a, b) -> String.valueOf(a.getCode()).compareTo(String.valueOf(b.getCode())));
        return schemes;
    }

    /**
     * Delayed even exchange method 4: the exchange comes with the route's next visit to the customer.
     * @param calendar set to the date found
     * @return the driving date of the route's next route control after the driving date that stops at
     *         the customer; a week after the driving date when none is planned yet
     */
    @Override
    public Date getDeliveryDateExchangeMethod4(long routeControlID, long customerID, Date drivingDate, java.util.Calendar calendar)
            throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The subquery finds the route of the given route control; min picks the earliest
            // later driving date of that route with a stop at the customer. Example: driving date
            // D with matching route controls on D+7 and D+14 gives D+7; one on D itself is
            // excluded by the strict comparison.
            stmt = Transaction.getConnection().prepareStatement("select min(rc.drivingdate) from ROUTECONTROL rc"
                    + " join STOP s on s.routecontrol_id = rc.routecontrol_id"
                    + " where rc.route_id = (select route_id from ROUTECONTROL where routecontrol_id = ?) and s.customer_id = ? and rc.drivingdate > ?");
            stmt.setLong(1, routeControlID);
            stmt.setLong(2, customerID);
            stmt.setDate(3, drivingDate);
            rs = stmt.executeQuery();
            // min over no matching rows still returns one row holding null, so a missing next
            // visit shows up as null here.
            Date next = rs.next() ? rs.getDate(1) : null;
            if (next == null)
                next = obvatia.util.ABSUtil.getDatePlusDays(drivingDate, 7);
            // The caller's calendar is set to the same date as the returned value; after a handled
            // failure it is left unchanged and null is returned.
            calendar.setTime(next);
            return next;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Next visit of customer " + customerID);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
