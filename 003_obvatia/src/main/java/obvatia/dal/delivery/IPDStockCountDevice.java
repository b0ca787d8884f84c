package obvatia.dal.delivery;

import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.StockCountDevice;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence of the count schedules that the Linen Assistant handhelds count (STOCKCOUNTDEVICE),
 * read as the handheld's download.
 */
public interface IPDStockCountDevice {

    /**
     * @return one of the handheld's count schedules for each customer they count, with the
     *         schedule's customer, by customer number
     */
    public ArrayList<StockCountDevice> getCustomers(long mobileDeviceID) throws ServerArchipelException;

    /**
     * @param customerLanguageID the language of the weekdays' names; -1 for the plant's
     * @return the weekdays on which the handheld counts for the customer, each with its name
     */
    public ArrayList<Day> getDays(long mobileDeviceID, long customerID, long customerLanguageID, long plantLanguageID)
            throws ServerArchipelException;

    /**
     * @return the handheld's count schedules (routes) of the customer on the weekday, by code
     */
    public ArrayList<StockCountSchedule> getRoutes(long mobileDeviceID, long customerID, long dayID) throws ServerArchipelException;

    /**
     * @return the departments of the count schedule's distribution points, by number
     */
    public ArrayList<Department> getDepartments(long stockCountScheduleID) throws ServerArchipelException;

    /**
     * @return for the distribution point, when the customer counts it on the weekday, each product
     *         of its product list followed by its norm stock on the weekday (a Double)
     */
    public ArrayList<Object> getDistributionPoints(long customerID, long distributionPointID, long dayID, long customerLanguageID,
            long plantLanguageID) throws ServerArchipelException;

    /**
     * As getDistributionPoints, for the download of file version 5.
     */
    public ArrayList<Object> getDistributionPointsForLAPDA(long customerID, long distributionPointID, long dayID,
            long customerLanguageID, long plantLanguageID) throws ServerArchipelException;

    /**
     * @return the count schedule's distribution points, each with its department (number,
     *         description, occupancy), by department and distribution point number
     */
    public List<DistributionPoint> getDepartmentAndDistributionPointForLA(long stockCountScheduleID) throws ServerArchipelException;
}
