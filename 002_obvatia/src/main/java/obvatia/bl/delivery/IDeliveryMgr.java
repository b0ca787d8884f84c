package obvatia.bl.delivery;

import obvatia.bl.IGenericManager;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The manager of deliveries, packing notes and stock counts of deliveries, as clients call it.
 */
public interface IDeliveryMgr extends IGenericManager {

    /**
     * @return the weighing of the customer's department and distribution point in the weighing
     *         category on the date, in the session's business unit; a new one without weights when
     *         none is recorded
     */
    public WeighingHistory getWeighingHistory(long customerNumber, long departmentNumber, long distributionPointNumber,
            String weighingCategoryCode, Date weighingDate) throws ServerArchipelException;

    /**
     * Records a weighing in place of the one of the same key, or as a new one.
     * @return the weighing recorded, with its id
     */
    public WeighingHistory recordWeighing(WeighingHistory weighing) throws ServerArchipelException;

    /**
     * @return the weights report's rows over the customer number, department number, weighing
     *         category code and date ranges (bounds included)
     */
    public ArrayList<ReportParam> getWeightsForReport(long minCust, long maxCust, long minDep, long maxDep, String minWCat,
            String maxWCat, Date minDate, Date maxDate, boolean showDepartments) throws ServerArchipelException;

    /**
     * @return the amounts delivered to the customer per ISO week of the year (week number to
     *         amount; weeks without deliveries are left out); only to the department and distribution
     *         point when they are above 0, and of the product and size codes when they are given
     */
    public Hashtable<Integer, Integer> getDeliveredAmountsPerWeek(long customerID, long deptID, String prodCode, String sizeCode,
            long distribPointID, int year) throws ServerArchipelException;

    /**
     * Recalculates the truck reloads of the route controls (Long ids) from their trucks' standard
     * loads and what their packing notes deliver, and marks them truck reload calculated.
     */
    public void recalculateTruckLoad(CallbackObject pl, ArrayList routes) throws ServerArchipelException;
}
