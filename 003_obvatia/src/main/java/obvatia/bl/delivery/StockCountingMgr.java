/*
 * Facade for stock counting calls. Count date lookups, order listing and processing are handed to
 * StockCountingService, while reads of schedules, distribution points and single orders go
 * straight to the data-access interfaces. The class adds no rules of its own and holds no state
 * besides its three collaborators. Because it is prototype-scoped, each request to the Spring
 * context for it yields a new instance.
 */
package obvatia.bl.delivery;

import obvatia.bl.GenericManager;

import obvatia.bl.customer.DistributionPoint;
import obvatia.callback.CallbackObject;
import obvatia.dal.delivery.IPDInternetOrder;
import obvatia.dal.delivery.IPDStockCountSchedule;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import java.util.ArrayList;

/**
 * The manager of stock counting.
 */
@Service
@Scope("prototype")
public class StockCountingMgr extends GenericManager implements IStockCountingMgr {

    private StockCountingService stockCountingService;
    private IPDInternetOrder pdInternetOrder;
    private IPDStockCountSchedule pdStockCountSchedule;

    /**
     * The service scans at most seven days forward from today, today included, for a weekday among
     * the customer's count days, and falls back to today when none matches.
     */
    public long getNextCountDateForCustomer(long customerID, int replenishmentType) throws ServerArchipelException {
        return stockCountingService.getNextCountDateForCustomer(customerID, replenishmentType);
    }

    public long getMostRecentCountDateForCustomer(long customerID, int replenishmentType) throws ServerArchipelException {
        return stockCountingService.getMostRecentCountDateForCustomer(customerID, replenishmentType);
    }

    public ArrayList<StockCountSchedule> getStockCountSchedules(long customerID, int dayOfWeek, int replenishmentType)
            throws ServerArchipelException {
        return pdStockCountSchedule.getStockCountSchedules(customerID, dayOfWeek, replenishmentType);
    }

    public ArrayList<DistributionPoint> getDistributionPointsForStockCountSchedule(long stockCountScheduleID)
            throws ServerArchipelException {
        return pdStockCountSchedule.getDistributionPoints(stockCountScheduleID);
    }

    /**
     * Builds the order from its ID, lets loadInfo fill in its header, then attaches its lines.
     * languageID is passed as both the language and the alternative, so no second language fills
     * in missing descriptions.
     */
    public InternetOrder getInternetOrder(long internetOrderID, long languageID) throws ServerArchipelException {
        InternetOrder order = new InternetOrder(internetOrderID);
        pdInternetOrder.loadInfo(order);
        order.setInternetOrderLines(pdInternetOrder.getInternetOrderLines(internetOrderID, languageID, languageID));
        return order;
    }

    public ArrayList<InternetOrderLine> getNewInternetOrderLines(long distributionPointID, long languageID)
            throws ServerArchipelException {
        return pdInternetOrder.getNewInternetOrderLines(distributionPointID, languageID, languageID);
    }

    public ArrayList<InternetOrder> getAllInternetOrders(long orderDate, long customerID, long stockCountScheduleID,
            long languageID, long alternativeLanguageID, int status) throws ServerArchipelException {
        return stockCountingService.getAllInternetOrders(orderDate, customerID, stockCountScheduleID, languageID,
                alternativeLanguageID, status);
    }

    /**
     * The service returns the processed orders, but this method drops them. An orderDate of -999
     * takes every day, and onlyEntered limits the run to orders of status 2.
     */
    public void processInternetOrders(CallbackObject caller, long customerID, String remark, long distributionPointID,
            boolean onlyEntered, String processedBy, long orderDate) throws ServerArchipelException {
        stockCountingService.processInternetOrders(caller, customerID, remark, distributionPointID, onlyEntered, processedBy,
                orderDate);
    }
}
