package obvatia.dto.tla.request;

import obvatia.dto.MobileRequestDTO;

/**
 * A container whose content was merged into others: it leaves the route control's notes.
 */
public class TLAMergeContainersRequestDTO extends MobileRequestDTO {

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
