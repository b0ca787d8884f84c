/*
 * Carries a mat to store: its unique item, the active stock location of the hive it goes to, and
 * its route control. These three fields share names and types with fields of
 * BPAScanMatResponseDTO, the answer to a scanned mat.
 */
package obvatia.dto.bpa.request;

import obvatia.dto.MobileRequestDTO;

/**
 * A scanned mat stored in a location of the hive.
 */
public class BPAStoreMatRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;

    /**
     * Each ID is a primitive long, 0 until set.
     */
    private long uniqueItemId;
    private long activeStockLocationId;
    /** The route control the mat goes out with. */
    private long currentRouteControlID;

    public long getUniqueItemId() {
        return uniqueItemId;
    }

    public void setUniqueItemId(long uniqueItemId) {
        this.uniqueItemId = uniqueItemId;
    }

    public long getActiveStockLocationId() {
        return activeStockLocationId;
    }

    public void setActiveStockLocationId(long activeStockLocationId) {
        this.activeStockLocationId = activeStockLocationId;
    }

    public long getCurrentRouteControlID() {
        return currentRouteControlID;
    }

    public void setCurrentRouteControlID(long currentRouteControlID) {
        this.currentRouteControlID = currentRouteControlID;
    }
}
