package obvatia.dto.bpa.request;

import obvatia.dto.MobileRequestDTO;

/**
 * A bulk packing line packed short: the quantity packed.
 */
public class BPAShortageRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;

    private long routeControlBulkPackingID;
    private int quantityPacked;
    /** The line's type: 1 customer logo mat, 2 bulk logo mat, 3 pool, 4 one way. */
    private int type;

    public long getRouteControlBulkPackingID() {
        return routeControlBulkPackingID;
    }

    public void setRouteControlBulkPackingID(long routeControlBulkPackingID) {
        this.routeControlBulkPackingID = routeControlBulkPackingID;
    }

    public int getQuantityPacked() {
        return quantityPacked;
    }

    public void setQuantityPacked(int quantityPacked) {
        this.quantityPacked = quantityPacked;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
