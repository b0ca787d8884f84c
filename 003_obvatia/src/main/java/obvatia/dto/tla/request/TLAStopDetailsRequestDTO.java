/*
 * A mobile request that picks one stop of a route control by two IDs, the route control's and the
 * customer's. Both are primitive longs, so an unset one reads as 0 rather than null.
 */
package obvatia.dto.tla.request;

import obvatia.dto.MobileRequestDTO;

/**
 * Asks for the containers of a customer's stop on a route control.
 */
public class TLAStopDetailsRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;

    private long routeControlID;
    private long customerID;

    public long getRouteControlID() {
        return routeControlID;
    }

    public void setRouteControlID(long routeControlID) {
        this.routeControlID = routeControlID;
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
}
