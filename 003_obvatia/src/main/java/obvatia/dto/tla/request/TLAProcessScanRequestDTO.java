package obvatia.dto.tla.request;

import obvatia.dto.MobileRequestDTO;

/**
 * Loads a checked scan on the truck of the route control.
 */
public class TLAProcessScanRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;

    private String idCode;
    private long routeControlID;
    /** Whether the ID is a container's (else a packing note's number). */
    private boolean container;

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public long getRouteControlID() {
        return routeControlID;
    }

    public void setRouteControlID(long routeControlID) {
        this.routeControlID = routeControlID;
    }

    public boolean isContainer() {
        return container;
    }

    public void setContainer(boolean container) {
        this.container = container;
    }
}
