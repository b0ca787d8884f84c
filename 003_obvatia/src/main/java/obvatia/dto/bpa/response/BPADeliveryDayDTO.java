/*
 * One delivery day in a BPADeliveryDaysResponseDTO list.
 */
package obvatia.dto.bpa.response;

import java.io.Serializable;
import java.sql.Date;

/**
 * A delivery day with bulk packing to do.
 */
public class BPADeliveryDayDTO implements Serializable {

    public final static long serialVersionUID = 1L;

    /**
     * A java.sql.Date, a calendar day without a time of day; null until set.
     */
    private Date deliveryDay;

    public Date getDeliveryDay() {
        return deliveryDay;
    }

    public void setDeliveryDay(Date deliveryDay) {
        this.deliveryDay = deliveryDay;
    }
}
