package obvatia.dto.tla.request;

import obvatia.dto.MobileRequestDTO;

/**
 * A packing note of the route that has no route control: it is assigned to the route control and
 * loaded.
 */
public class TLAProcessNotLinkedPackingNoteRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;

    /** The packing note's number. */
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
