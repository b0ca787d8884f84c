package obvatia.dal.delivery;

import obvatia.bl.customer.DistributionPoint;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence of the distribution points of the count schedules (STOCKCOUNTSCHEDULEDIST) with the
 * weekday on which what was counted is delivered.
 */
public interface IPDStockCountScheduleDist {

    /**
     * @return the delivery weekdays (Long, Monday 1 to Sunday 7) of the distribution point in the
     *         customer's count schedules of the count weekday; null when it has none
     */
    public ArrayList<Long> getDeliveryDay(long customerID, int countDay, long distributionPointID) throws ServerArchipelException;

    /**
     * @return the delivery date of a count of the distribution point on the count date: the next
     *         date after it on the delivery weekday of the count weekday's schedule; the day after
     *         the count date when no schedule names one
     */
    public Date getDeliveryDateVarManualDetermination(DistributionPoint distributionPoint, Date countDate)
            throws ServerArchipelException;
}
