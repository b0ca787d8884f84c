package obvatia.dto.bpa;

import java.io.Serializable;

/**
 * What a line of the hive log is made from: the route control (or, when it is not above 0, the bulk
 * packing line) whose route it is about, the unique item stored, the plant and the kind of entry.
 */
public class HiveLogParametersDTO implements Serializable {

    public final static long serialVersionUID = 1L;

    private long routeControlID;
    /** -1 when the entry is about no bulk packing line. */
    private long routeControlBulkPackingID;
    private String plantCode;
    /** 3 a mat stored, 4 a product shorted. */
    private int type;
    /** 0 when the entry is about no unique item. */
    private long uniqueItemID;

    public long getRouteControlID() {
        return routeControlID;
    }

    public void setRouteControlID(long routeControlID) {
        this.routeControlID = routeControlID;
    }

    public long getRouteControlBulkPackingID() {
        return routeControlBulkPackingID;
    }

    public void setRouteControlBulkPackingID(long routeControlBulkPackingID) {
        this.routeControlBulkPackingID = routeControlBulkPackingID;
    }

    public String getPlantCode() {
        return plantCode;
    }

    public void setPlantCode(String plantCode) {
        this.plantCode = plantCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUniqueItemID() {
        return uniqueItemID;
    }

    public void setUniqueItemID(long uniqueItemID) {
        this.uniqueItemID = uniqueItemID;
    }
}
