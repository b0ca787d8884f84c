package obvatia.bl.customer;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.plant.Plant;
import obvatia.dal.customer.IPDCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Delivery scheme lookups for the Route Assistant services.
 */
@Service
@Scope("prototype")
public class DeliverySchemeProcedures {

    private IPDCustomer pdCustomer;

    /**
     * @param deliveryScheme the delivery scheme the entry's delivery days (plpc.getDeliveryDays()) were
     *                       read for
     * @return the first day after fromDate on one of the entry's delivery days; a week after fromDate
     *         when it has none
     */
    public Date getNextDeliveryDateAccordingToDeliveryScheme(DeliveryScheme deliveryScheme, Plant plant, long customerID,
            ProductListPerCustomer plpc, int typeOfMerchandise, Date fromDate) throws ServerArchipelException {
        return nextDay(fromDate, false, plpc.getDeliveryDays());
    }

    /**
     * @param fromDateIncluded whether fromDate itself counts
     * @return the first day from fromDate on one of the customer's delivery days; fromDate when the
     *         customer has none
     */
    public Date getNextDeliveryDate(Date fromDate, long customerID, long departmentID, int typeOfMerchandise, boolean fromDateIncluded)
            throws ServerArchipelException {
        ArrayList<Integer> days = new ArrayList<Integer>();
        for (Day day : pdCustomer.getAllDeliveryDays(customerID, typeOfMerchandise))
            days.add((int) day.getID());
        if (days.isEmpty())
            return fromDate;
        return nextDay(fromDate, fromDateIncluded, days);
    }

    /**
     * @param days weekdays, Monday 1 to Sunday 7
     * @return the first date from fromDate (itself when included) on one of the weekdays; a week after
     *         fromDate when there are none
     */
    private static Date nextDay(Date fromDate, boolean fromDateIncluded, ArrayList<Integer> days) {
        if (days == null || days.isEmpty())
            return ABSUtil.getDatePlusDays(fromDate, 7);
        for (int i = fromDateIncluded ? 0 : 1; i <= 7; i++) {
            Date date = ABSUtil.getDatePlusDays(fromDate, i);
            if (days.contains(ABSUtil.getABSDayOfWeek(date)))
                return date;
        }
        return ABSUtil.getDatePlusDays(fromDate, 7);
    }
}
