package obvatia.dto.bpa.response;

import obvatia.dto.MobileResponseDTO;

import java.util.List;

/**
 * Answer with the bulk packing lines of a route control.
 */
public class BPABulkPackingLineReponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;

    private List<BPARouteControlBulkPacking> rcBulkPackingList;
    /** Whether the route's bulk packing is completed. */
    private boolean routeFinished;

    public List<BPARouteControlBulkPacking> getRcBulkPackingList() {
        return rcBulkPackingList;
    }

    public void setRcBulkPackingList(List<BPARouteControlBulkPacking> rcBulkPackingList) {
        this.rcBulkPackingList = rcBulkPackingList;
    }

    public boolean isRouteFinished() {
        return routeFinished;
    }

    public void setRouteFinished(boolean routeFinished) {
        this.routeFinished = routeFinished;
    }
}
