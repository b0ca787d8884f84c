/*
 * Reads and writes the counted quantities on a route control's soil ticket lines, and sums up how
 * far counting has got. A NULL counted column means a line not yet counted. The read turns NULL
 * into DTOSoilCount.NOT_COUNTED, and the batch update turns NOT_COUNTED back into NULL, so values
 * survive a round trip. retrieveCurentSoilCountStatus derives one of three states from how many
 * lines have a non-null count. The prepared statements run on the current transaction's
 * connection, while updateSoilTicketLine goes through SQLQueries instead.
 */
package obvatia.dal.billing;

import obvatia.dal.SQLQueries;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dto.billing.DTOSoilCount;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the soil ticket lines (SOILTICKETLINE): one line per customer and
 * product picked up soiled on a route control's soil date; COUNTED stays empty until counted.
 */
@Repository
@Scope("prototype")
public class PDSoilTicketLine implements IPDSoilTicketLine {

    /**
     * soilDate is in epoch milliseconds and is turned into a java.sql.Date for the soildate
     * comparison. Lines come back sorted by customer, then product, each as line ID, customer,
     * product and count. NOT_COUNTED is bound into nvl so that uncounted lines carry that value.
     */
    @Override
    public List<DTOSoilCount> getSoilCountsForRouteControl(long soilDate, long routeControlID) throws ServerArchipelException {
        List<DTOSoilCount> soilCounts = new ArrayList<DTOSoilCount>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select soilticketline_id, customer_id, product_id,"
                    + " nvl(counted, ?) from SOILTICKETLINE where routecontrol_id = ? and soildate = ?"
                    + " order by customer_id, product_id");
            stmt.setInt(1, DTOSoilCount.NOT_COUNTED);
            stmt.setLong(2, routeControlID);
            stmt.setDate(3, new Date(soilDate));
            rs = stmt.executeQuery();
            while (rs.next())
                soilCounts.add(new DTOSoilCount(rs.getLong(1), rs.getLong(2), rs.getLong(3), rs.getInt(4)));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Soil counts of route control " + routeControlID);
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return soilCounts;
    }

    /**
     * One prepared update is reused for every entry, and the whole batch shares a single timestamp
     * and the session user. An entry whose line ID matches no row is skipped silently, because the
     * update count is not checked. An empty list runs no update.
     */
    @Override
    public void updateSoilCountsValues(List<DTOSoilCount> soilTicketCounts) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "update SOILTICKETLINE set counted = ?, systemuser_id = ?, timestamp = ? where soilticketline_id = ?");
            Timestamp now = new Timestamp(System.currentTimeMillis());
            long sysUserID = AppServer.getCurrentSession().getSysUserProfile().getID();
            for (DTOSoilCount soilCount : soilTicketCounts) {
                if (soilCount.getCounted() == DTOSoilCount.NOT_COUNTED)
                    stmt.setNull(1, Types.NUMERIC);
                else
                    stmt.setInt(1, soilCount.getCounted());
                stmt.setLong(2, sysUserID);
                stmt.setTimestamp(3, now);
                stmt.setLong(4, soilCount.getSoilTicketLineID());
                stmt.executeUpdate();
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Update soil counts");
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * count(*) counts every line of the route control, and count(counted) only those with a
     * non-null count, across all soil dates. For example, 5 lines with 0 counted gives
     * NOT_STARTED, 3 counted gives IN_PROGRESS and 5 counted gives COMPLETED. A route control with
     * no lines also gives NOT_STARTED.
     */
    @Override
    public int retrieveCurentSoilCountStatus(RouteControl routeControl) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select count(*), count(counted) from SOILTICKETLINE where routecontrol_id = ?");
            stmt.setLong(1, routeControl.getID());
            rs = stmt.executeQuery();
            rs.next();
            int lines = rs.getInt(1);
            int counted = rs.getInt(2);
            if (counted == 0)
                return SOILCOUNT_NOT_STARTED;
            return counted < lines ? SOILCOUNT_IN_PROGRESS : SOILCOUNT_COMPLETED;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Soil count status of route control " + routeControl.getID());
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        // Reached only when handle returns after a failure, in which case the status is reported
        // as not started.
        return SOILCOUNT_NOT_STARTED;
    }


    /**
     * Each array holds the line ID at index 0 and the counted value at index 1. Each one runs as a
     * separate update through SQLQueries with its own current timestamp, and a null list does
     * nothing. The user column is not written by this method.
     */
    @Override
    public void updateSoilTicketLine(ArrayList<Long[]> counts) throws ServerArchipelException {
        if (counts == null)
            return;
        for (Long[] count : counts)
            SQLQueries.update("update SOILTICKETLINE set counted = ?, timestamp = ? where soilticketline_id = ?", count[1],
                    new java.sql.Timestamp(System.currentTimeMillis()), count[0]);
    }
}
