/*
 * A mobile request that adds a single field, the route control's ID, to what MobileRequestDTO
 * carries; left unset, the ID is 0.
 */
package obvatia.dto.tla.request;

import obvatia.dto.MobileRequestDTO;

/**
 * Asks for the route of a route control.
 */
public class TLARouteInfoRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;

    private long routeControlID;

    public long getRouteControlID() {
        return routeControlID;
    }

    public void setRouteControlID(long routeControlID) {
        this.routeControlID = routeControlID;
    }
}
