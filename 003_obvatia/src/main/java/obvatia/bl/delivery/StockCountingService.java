package obvatia.bl.delivery;

import obvatia.bl.session.AppServer;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.delivery.IPDInternetOrder;
import obvatia.dal.delivery.IPDStockCountSchedule;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The stock counts of the customers' distribution points (internet orders): their count days, and
 * their processing, which determines from each counted quantity the quantity to deliver.
 */
@Service
@Scope("prototype")
public class StockCountingService {

    private static final Logger log = Logger.getLogger(StockCountingService.class);

    /** Status of a count that is entered and waits to be processed. */
    public static final int STATUS_ENTERED = 2;
    /** Status of a processed count. */
    public static final int STATUS_PROCESSED = 3;

    private IPDInternetOrder pdInternetOrder;
    private IPDStockCountSchedule pdStockCountSchedule;

    /**
     * @param replenishmentType the replenishment type of the customer's count schedules that count
     * @return the first day from today on that is a count day of the customer (today when the
     *         customer has no count schedule), in milliseconds
     */
    public long getNextCountDateForCustomer(long customerID, int replenishmentType) throws ServerArchipelException {
        return getCountDate(customerID, replenishmentType, 1);
    }

    /**
     * @param replenishmentType the replenishment type of the customer's count schedules that count
     * @return the last day up to today that is a count day of the customer (today when the customer
     *         has no count schedule), in milliseconds
     */
    public long getMostRecentCountDateForCustomer(long customerID, int replenishmentType) throws ServerArchipelException {
        return getCountDate(customerID, replenishmentType, -1);
    }

    /**
     * @param step 1 to look forward from today, -1 to look back
     */
    private long getCountDate(long customerID, int replenishmentType, int step) throws ServerArchipelException {
        Set<Integer> countDays = pdStockCountSchedule.getCountDays(customerID, replenishmentType);
        LocalDate today = LocalDate.now();
        for (int i = 0; i < 7; i++) {
            Date day = Date.valueOf(today.plusDays((long) i * step));
            if (countDays.contains(Integer.valueOf(ABSUtil.getABSDayOfWeek(day)))) {
                return ABSUtil.fromDateToLong(day);
            }
        }
        return ABSUtil.fromDateToLong(Date.valueOf(today));
    }

    /**
     * @param orderDate             the count day, in milliseconds
     * @param stockCountScheduleID  only the distribution points of this count schedule; -1 for all of
     *                              the customer's
     * @param languageID            the language of the products' descriptions
     * @param alternativeLanguageID the language of a description that the first language lacks
     * @param status                only the counts of this status; -1 for all
     * @return the counts of the customer's distribution points on the day, with their lines
     */
    public ArrayList<InternetOrder> getAllInternetOrders(long orderDate, long customerID, long stockCountScheduleID,
            long languageID, long alternativeLanguageID, int status) throws ServerArchipelException {
        ArrayList<InternetOrder> orders = new ArrayList<InternetOrder>();
        for (InternetOrder order : pdInternetOrder.getCollection(ABSUtil.fromLongToDate(orderDate), customerID,
                stockCountScheduleID, -1)) {
            if (status == -1 || order.getStatus() == status) {
                order.setInternetOrderLines(pdInternetOrder.getInternetOrderLines(order.getID(), languageID, alternativeLanguageID));
                orders.add(order);
            }
        }
        return orders;
    }

    /**
     * Processes the customer's counts: the quantity to deliver of each line is what the distribution
     * point holds of the product less what was counted (not below 0), and the count becomes
     * processed. The client's progress dialog hears of each count.
     * @param caller              the client's progress; null for none
     * @param remark              written to the log with each processed count
     * @param distributionPointID only the counts of this distribution point; -1 for all
     * @param onlyEntered         true to process only the counts entered and not yet processed
     * @param processedBy         who asks (e.g. the stock count entry), for the log
     * @param orderDate           only the counts of this day, in milliseconds; -999 for all days
     * @return the processed counts
     */
    public ArrayList<InternetOrder> processInternetOrders(CallbackObject caller, long customerID, String remark,
            long distributionPointID, boolean onlyEntered, String processedBy, long orderDate) throws ServerArchipelException {
        ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(caller);
        proxyPL.startProcess();
        ArrayList<InternetOrder> orders = new ArrayList<InternetOrder>();
        for (InternetOrder order : pdInternetOrder.getCollection(orderDate == -999 ? null : ABSUtil.fromLongToDate(orderDate),
                customerID, -1, distributionPointID)) {
            if (!onlyEntered || order.getStatus() == STATUS_ENTERED) {
                orders.add(order);
            }
        }
        proxyPL.setNoOfUnitsBar(orders.size());
        if (orders.isEmpty()) {
            proxyPL.setMessage(res.getString("msgNoStockCountsToProcess"));
        }
        long languageID = AppServer.getCurrentSession().getCurrentLanguage().getID();
        for (InternetOrder order : orders) {
            order.setInternetOrderLines(pdInternetOrder.getInternetOrderLines(order.getID(), languageID, languageID));
            for (InternetOrderLine line : order.getInternetOrderLines()) {
                line.setDeliveryQuantity(Integer.valueOf(Math.max(0, line.getOnSiteQuantity() - line.getQuantity())));
            }
            order.setStatus(STATUS_PROCESSED);
            pdInternetOrder.storeProcessed(order);
            log.info(processedBy + ": stock count " + order.getID() + " of distribution point "
                    + order.getDistributionPoint().getID() + " on " + order.getDate() + " processed " + remark);
            proxyPL.setMessage(res.getString("msgStockCountProcessed") + " " + order.getDistributionPoint().getDepartment().getNumber()
                    + "/" + order.getDistributionPoint().getDistributionPointNumber() + " " + order.getDate());
            proxyPL.incrementBar();
        }
        proxyPL.endProcess(AppServer.getCurrentSession());
        return orders;
    }

    /**
     * Processes the customer's counts (see processInternetOrders) in a transaction of its own, as
     * the upload of a Linen Assistant handheld asks.
     * @param laLog the upload's log; null for none
     */
    @AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
    public ArrayList<InternetOrder> processInternetOrdersWithTrans(CallbackObject caller, long customerID, String remark,
            int distributionPointID, boolean onlyEntered, String processedBy, LALogFile laLog) throws ServerArchipelException {
        ArrayList<InternetOrder> processed = processInternetOrders(caller, customerID, remark, distributionPointID, onlyEntered,
                processedBy, -999);
        if (laLog != null)
            laLog.write("Internet orders processed: " + processed.size());
        return processed;
    }

    /**
     * Processes the counts of the list (internet orders of the customer, each of its distribution
     * point and day) in a transaction of its own, as the upload of a Linen Assistant handheld asks.
     * @param laLog the upload's log; null for none
     */
    @AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
    public ArrayList<InternetOrder> processInternetOrdersWithTrans(CallbackObject caller, long customerID, String remark,
            int distributionPointID, boolean onlyEntered, String processedBy, LALogFile laLog, ArrayList orders)
            throws ServerArchipelException {
        ArrayList<InternetOrder> processed = new ArrayList<InternetOrder>();
        for (Object order : orders) {
            InternetOrder internetOrder = (InternetOrder) order;
            long orderDistributionPointID = internetOrder.getDistributionPoint().getID();
            if (distributionPointID != -1 && distributionPointID != orderDistributionPointID)
                continue;
            processed.addAll(processInternetOrders(caller, customerID, remark, orderDistributionPointID, onlyEntered, processedBy,
                    internetOrder.getDate().getTime()));
        }
        if (laLog != null)
            laLog.write("Internet orders processed: " + processed.size());
        return processed;
    }
}
