/*
 * A mobile request that names, by its ID, the route control whose truck loading ends; all else it
 * carries comes from MobileRequestDTO.
 */
package obvatia.dto.tla.request;

import obvatia.dto.MobileRequestDTO;

/**
 * Ends the loading of a route control's truck.
 */
public class TLAFinishTruckLoadingRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;

    private long routeControlID;

    public long getRouteControlID() {
        return routeControlID;
    }

    public void setRouteControlID(long routeControlID) {
        this.routeControlID = routeControlID;
    }
}
