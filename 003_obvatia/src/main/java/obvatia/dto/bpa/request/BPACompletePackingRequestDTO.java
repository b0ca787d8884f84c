/*
 * Carries from the app the route control whose bulk packing ends and whether it ends short, beside
 * the device information that MobileRequestDTO holds.
 */
package obvatia.dto.bpa.request;

import obvatia.dto.MobileRequestDTO;

/**
 * Ends the bulk packing of a route control, in full or short.
 */
public class BPACompletePackingRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;

    private long routeControlID;
    /**
     * False, the default, ends the packing in full; true ends it short.
     */
    private boolean completedShort;

    public long getRouteControlID() {
        return routeControlID;
    }

    public void setRouteControlID(long routeControlID) {
        this.routeControlID = routeControlID;
    }

    public boolean isCompletedShort() {
        return completedShort;
    }

    public void setCompletedShort(boolean completedShort) {
        this.completedShort = completedShort;
    }
}
