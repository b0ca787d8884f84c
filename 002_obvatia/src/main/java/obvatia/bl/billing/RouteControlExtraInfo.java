/*
 * Records, for one route control, how far bulk packing and truck loading have got. Each step has a
 * status code, start and end times, and the ID of the system user who did it. Getters and setters
 * read and write the fields with no checks or derived values.
 */
package obvatia.bl.billing;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * What a route control adds for bulk packing and truck loading (ROUTECONTROLEXTRAINFO): their
 * statuses, when they started and ended and the user who did them.
 */
public class RouteControlExtraInfo implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable. Changing it makes copies serialized with the
     * old value fail to load.
     */
    public final static long serialVersionUID = 1L;

    /** 1 not started, 2 in progress, 3 completed, 4 completed short. */
    private int bulkPackingStatus;
    /**
     * A local date-time with no zone. It is null until the setter gives it a value, and nothing
     * here keeps the end after the start.
     */
    private LocalDateTime bulkPackingStart;
    private LocalDateTime bulkPackingEnd;
    /**
     * Starts as 0, Java's default for a long, until the setter is called.
     */
    private long bulkPackedSystemUserID;
    /** 1 not started, 2 in progress, 3 completed. */
    private int truckLoadStatus;
    private LocalDateTime truckLoadStartTimestamp;
    private LocalDateTime truckLoadEndTimestamp;
    /**
     * Like the packing user, this starts as 0 until set.
     */
    private long truckLoadedSystemUserID;

    public int getBulkPackingStatus() {
        return bulkPackingStatus;
    }

    /**
     * Takes any int, because the codes 1 to 4 are not checked here. A new instance reports 0,
     * which is none of those codes.
     */
    public void setBulkPackingStatus(int bulkPackingStatus) {
        this.bulkPackingStatus = bulkPackingStatus;
    }

    public LocalDateTime getBulkPackingStart() {
        return bulkPackingStart;
    }

    public void setBulkPackingStart(LocalDateTime bulkPackingStart) {
        this.bulkPackingStart = bulkPackingStart;
    }

    public LocalDateTime getBulkPackingEnd() {
        return bulkPackingEnd;
    }

    public void setBulkPackingEnd(LocalDateTime bulkPackingEnd) {
        this.bulkPackingEnd = bulkPackingEnd;
    }

    public long getBulkPackedSystemUserID() {
        return bulkPackedSystemUserID;
    }

    public void setBulkPackedSystemUserID(long bulkPackedSystemUserID) {
        this.bulkPackedSystemUserID = bulkPackedSystemUserID;
    }

    public int getTruckLoadStatus() {
        return truckLoadStatus;
    }

    /**
     * Takes any int, because the codes 1 to 3 are not checked here. A new instance reports 0 until
     * this is called.
     */
    public void setTruckLoadStatus(int truckLoadStatus) {
        this.truckLoadStatus = truckLoadStatus;
    }

    public LocalDateTime getTruckLoadStartTimestamp() {
        return truckLoadStartTimestamp;
    }

    public void setTruckLoadStartTimestamp(LocalDateTime truckLoadStartTimestamp) {
        this.truckLoadStartTimestamp = truckLoadStartTimestamp;
    }

    public LocalDateTime getTruckLoadEndTimestamp() {
        return truckLoadEndTimestamp;
    }

    public void setTruckLoadEndTimestamp(LocalDateTime truckLoadEndTimestamp) {
        this.truckLoadEndTimestamp = truckLoadEndTimestamp;
    }

    public long getTruckLoadedSystemUserID() {
        return truckLoadedSystemUserID;
    }

    public void setTruckLoadedSystemUserID(long truckLoadedSystemUserID) {
        this.truckLoadedSystemUserID = truckLoadedSystemUserID;
    }
}
