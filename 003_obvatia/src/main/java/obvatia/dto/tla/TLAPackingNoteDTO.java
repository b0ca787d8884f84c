package obvatia.dto.tla;

import java.io.Serializable;
import java.sql.Date;

/**
 * A packing note as the truck-load assistant checks it.
 */
public class TLAPackingNoteDTO implements Serializable {

    public final static long serialVersionUID = 1L;

    /** The route control of its stop, 0 when it has none. */
    private long routeControlID;
    /** Its status (type PN): 10 new, 20 in progress, 30 packed, 40 cancelled. */
    private String statusCode;
    /** The driving date of its route control. */
    private Date drivingDate;
    /** When it was loaded on the truck (milliseconds), 0 when it wasn't. */
    private long truckLoadTimestamp;

    public long getRouteControlID() {
        return routeControlID;
    }

    public void setRouteControlID(long routeControlID) {
        this.routeControlID = routeControlID;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public Date getDrivingDate() {
        return drivingDate;
    }

    public void setDrivingDate(Date drivingDate) {
        this.drivingDate = drivingDate;
    }

    public long getTruckLoadTimestamp() {
        return truckLoadTimestamp;
    }

    public void setTruckLoadTimestamp(long truckLoadTimestamp) {
        this.truckLoadTimestamp = truckLoadTimestamp;
    }
}
