package obvatia.dto.bpa.request;

import obvatia.dto.MobileRequestDTO;

/**
 * Asks for the bulk packing lines of a route control.
 */
public class BPABulkPackingRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;

    private long routeControlId;

    public long getRouteControlId() {
        return routeControlId;
    }

    public void setRouteControlId(long routeControlId) {
        this.routeControlId = routeControlId;
    }
}
