package obvatia.forms.delivery;

import obvatia.bl.delivery.StockCountSchedule;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

/**
 * The count schedules of a customer, by their description.
 */
public class StockCountScheduleComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    private StockCountScheduleComboBox() {
        super();
    }

    public static StockCountScheduleComboBox createComboBox() {
        return new StockCountScheduleComboBox();
    }

    /**
     * Offers the customer's count schedules of the weekday and replenishment type; the first is
     * chosen (none when there is none), which the action listeners hear.
     * @param dayOfWeek Monday 1 to Sunday 7
     */
    public void refresh(long customerID, int dayOfWeek, int replenishmentType) {
        removeAllItems();
        try {
            for (StockCountSchedule schedule : ProxyAppServer.getInstance().getStockCountingMgr()
                    .getStockCountSchedules(customerID, dayOfWeek, replenishmentType)) {
                addItem(schedule);
            }
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
    }
}
