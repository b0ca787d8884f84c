package obvatia.bl.delivery;

import obvatia.bl.IGenericManager;
import obvatia.bl.customer.DistributionPoint;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;


/**
 * The manager of stock counting, as clients call it.
 */
public interface IStockCountingMgr extends IGenericManager {

    /**
     * @param replenishmentType the replenishment type of the count schedules that count
     * @return the first count day of the customer from today on (today when it has no count
     *         schedule), in milliseconds
     */
    public long getNextCountDateForCustomer(long customerID, int replenishmentType) throws ServerArchipelException;

    /**
     * @param replenishmentType the replenishment type of the count schedules that count
     * @return the last count day of the customer up to today (today when it has no count schedule),
     *         in milliseconds
     */
    public long getMostRecentCountDateForCustomer(long customerID, int replenishmentType) throws ServerArchipelException;

    /**
     * @param dayOfWeek         Monday 1 to Sunday 7; -1 for any
     * @param replenishmentType -1 for any
     * @return the customer's count schedules
     */
    public ArrayList<StockCountSchedule> getStockCountSchedules(long customerID, int dayOfWeek, int replenishmentType)
            throws ServerArchipelException;

    /**
     * @return the distribution points of the count schedule, with their departments
     */
    public ArrayList<DistributionPoint> getDistributionPointsForStockCountSchedule(long stockCountScheduleID)
            throws ServerArchipelException;

    /**
     * @return the count with its lines, the products' descriptions in the language
     */
    public InternetOrder getInternetOrder(long internetOrderID, long languageID) throws ServerArchipelException;

    /**
     * @return a line for each product of the distribution point's product list, with nothing counted
     */
    public ArrayList<InternetOrderLine> getNewInternetOrderLines(long distributionPointID, long languageID)
            throws ServerArchipelException;

    /**
     * @param orderDate             the count day, in milliseconds
     * @param stockCountScheduleID  only the distribution points of this count schedule; -1 for all
     * @param alternativeLanguageID the language of a description that the first language lacks
     * @param status                only the counts of this status; -1 for all
     * @return the counts of the customer's distribution points on the day, with their lines
     */
    public ArrayList<InternetOrder> getAllInternetOrders(long orderDate, long customerID, long stockCountScheduleID,
            long languageID, long alternativeLanguageID, int status) throws ServerArchipelException;

    /**
     * Processes the customer's counts (the quantity to deliver of each line), telling the client's
     * progress dialog of each.
     * @param remark              written to the log with each processed count
     * @param distributionPointID only this distribution point's counts; -1 for all
     * @param onlyEntered         true for only the counts entered and not yet processed
     * @param processedBy         who asks, for the log
     * @param orderDate           only the counts of this day, in milliseconds; -999 for all days
     */
    public void processInternetOrders(CallbackObject caller, long customerID, String remark, long distributionPointID,
            boolean onlyEntered, String processedBy, long orderDate) throws ServerArchipelException;
}
