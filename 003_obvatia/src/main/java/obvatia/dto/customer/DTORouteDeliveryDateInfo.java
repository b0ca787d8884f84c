/*
 * Holds a route control's route number and description and its delivery date, set once in the
 * constructor; the final fields and the absence of setters keep them fixed.
 */
package obvatia.dto.customer;

import java.io.Serializable;
import java.sql.Date;

/**
 * A route control's route (number and description) and its driving date.
 */
public class DTORouteDeliveryDateInfo implements Serializable {

    public final static long serialVersionUID = 1L;

    private final long routeNumber;
    private final String routeDescription;
    /**
     * A java.sql.Date, a day without a time of day; the getter returns this same object.
     */
    private final Date deliveryDate;

    public DTORouteDeliveryDateInfo(long routeNumber, String routeDescription, Date deliveryDate) {
        this.routeNumber = routeNumber;
        this.routeDescription = routeDescription;
        this.deliveryDate = deliveryDate;
    }

    public long getRouteNumber() {
        return routeNumber;
    }

    public String getRouteDescription() {
        return routeDescription;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }
}
