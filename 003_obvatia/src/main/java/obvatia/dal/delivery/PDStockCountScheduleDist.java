/*
 * Looks up the delivery weekdays set for a distribution point on a customer's count schedules, and
 * turns a count date into a delivery date. The date method gets the count weekday from ABSUtil,
 * asks getDeliveryDay for matching delivery weekdays, and counts forward to the first of them.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.DistributionPoint;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Reads the delivery weekdays of the count schedules' distribution points
 * (STOCKCOUNTSCHEDULEDIST.DELIVERYDAY; the schedule's DAYOFWEEK is the count weekday).
 */
@Repository
@Scope("prototype")
public class PDStockCountScheduleDist implements IPDStockCountScheduleDist {

    /**
     * Returns null rather than an empty list when no delivery day is set for the point on that
     * count weekday. Results are in ascending order.
     */
    @Override
    public ArrayList<Long> getDeliveryDay(long customerID, int countDay, long distributionPointID) throws ServerArchipelException {
        ArrayList<Long> days = new ArrayList<Long>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select scd.deliveryday from STOCKCOUNTSCHEDULEDIST scd"
                    + " join STOCKCOUNTSCHEDULE sc on sc.stockcountschedule_id = scd.stockcountschedule_id"
                    + " where sc.customer_id = ? and sc.dayofweek = ? and scd.distributionpoint_id = ? and scd.deliveryday is not null"
                    + " order by scd.deliveryday");
            stmt.setLong(1, customerID);
            stmt.setInt(2, countDay);
            stmt.setLong(3, distributionPointID);
            rs = stmt.executeQuery();
            while (rs.next())
                days.add(Long.valueOf(rs.getLong(1)));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Delivery day of distribution point " + distributionPointID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return days.isEmpty() ? null : days;
    }

    @Override
    public Date getDeliveryDateVarManualDetermination(DistributionPoint distributionPoint, Date countDate)
            throws ServerArchipelException {
        int countDay = ABSUtil.getABSDayOfWeek(countDate);
        // Requires the point's department and that department's customer to be set.
        ArrayList<Long> days = getDeliveryDay(distributionPoint.getDepartment().getCustomer().getID(), countDay,
                distributionPoint.getID());
        if (days == null)
            return ABSUtil.getDatePlusDays(countDate, 1);
        // Only the smallest delivery weekday is used. Adding 7 keeps the difference non-negative:
        // count day 5 and delivery day 2 give (2 - 5 + 7) % 7 = 3 days later.
        int daysAhead = (days.get(0).intValue() - countDay + 7) % 7;
        // A delivery day equal to the count day gives 0, which becomes 7. Delivery then falls a
        // week later and never on the count date itself.
        return ABSUtil.getDatePlusDays(countDate, daysAhead == 0 ? 7 : daysAhead);
    }
}
