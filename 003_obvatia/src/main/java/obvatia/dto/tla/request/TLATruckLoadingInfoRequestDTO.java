package obvatia.dto.tla.request;

import obvatia.dto.MobileRequestDTO;

/**
 * Asks for the loading screen of a route control.
 */
public class TLATruckLoadingInfoRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;

    private long routeControlID;

    public long getRouteControlID() {
        return routeControlID;
    }

    public void setRouteControlID(long routeControlID) {
        this.routeControlID = routeControlID;
    }
}
