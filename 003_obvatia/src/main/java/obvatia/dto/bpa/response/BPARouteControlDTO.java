package obvatia.dto.bpa.response;

import java.io.Serializable;

/**
 * A route control of a delivery day, with the state of its bulk packing.
 */
public class BPARouteControlDTO implements Serializable {

    public final static long serialVersionUID = 1L;

    private long routeControlID;
    private long routeNumber;
    private String routeDescription;
    /** 0 nothing prepared yet, 1 not started, 2 in progress, 3 completed, 4 completed short. */
    private int bulkPackingStatus;

    public long getRouteControlID() {
        return routeControlID;
    }

    public void setRouteControlID(long routeControlID) {
        this.routeControlID = routeControlID;
    }

    public long getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(long routeNumber) {
        this.routeNumber = routeNumber;
    }

    public String getRouteDescription() {
        return routeDescription;
    }

    public void setRouteDescription(String routeDescription) {
        this.routeDescription = routeDescription;
    }

    public int getBulkPackingStatus() {
        return bulkPackingStatus;
    }

    public void setBulkPackingStatus(int bulkPackingStatus) {
        this.bulkPackingStatus = bulkPackingStatus;
    }
}
