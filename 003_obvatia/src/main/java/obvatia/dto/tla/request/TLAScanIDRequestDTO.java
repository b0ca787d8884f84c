package obvatia.dto.tla.request;

import obvatia.dto.MobileRequestDTO;

/**
 * A scan to load: a container's ID or a packing note's number, checked against the route control.
 */
public class TLAScanIDRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;

    private String idCode;
    private long routeControlID;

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
}
