package obvatia.dal.delivery;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.Set;

/**
 * Persistence of the customers' count schedules and their distribution points.
 */
public interface IPDStockCountSchedule {

    /**
     * Loads the count schedule, with its code and delivery day determination.
     */
    public void loadInfo(StockCountSchedule schedule) throws ServerArchipelException;

    /**
     * @param dayOfWeek         Monday 1 to Sunday 7; -1 for any
     * @param replenishmentType how the distribution points are replenished; -1 for any
     * @return the customer's count schedules, by description
     */
    public ArrayList<StockCountSchedule> getStockCountSchedules(long customerID, int dayOfWeek, int replenishmentType)
            throws ServerArchipelException;

    /**
     * @return the weekdays (Monday 1 to Sunday 7) on which the customer counts, with schedules of the
     *         replenishment type
     */
    public Set<Integer> getCountDays(long customerID, int replenishmentType) throws ServerArchipelException;

    /**
     * @return the distribution points of the count schedule, by department and number
     */
    public ArrayList<DistributionPoint> getDistributionPoints(long stockCountScheduleID) throws ServerArchipelException;
}
