/*
 * The answer to a route-identifying scan: which kind of item was scanned, whether a scanned
 * packing note is already loaded, and the route control that the scan leads to.
 */
package obvatia.dto.tla.response;

import obvatia.dto.MobileResponseDTO;

/**
 * Answer to a scan that identifies a route.
 */
public class TLAIdentifyRouteResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;

    /** 1 a container, 2 a packing note. */
    private int itemType;
    /**
     * This reports on a packing note, so it goes with itemType 2; it is false when never set.
     */
    private boolean packingNoteLoaded;
    private long routeControlID;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isPackingNoteLoaded() {
        return packingNoteLoaded;
    }

    public void setPackingNoteLoaded(boolean packingNoteLoaded) {
        this.packingNoteLoaded = packingNoteLoaded;
    }

    public long getRouteControlID() {
        return routeControlID;
    }

    public void setRouteControlID(long routeControlID) {
        this.routeControlID = routeControlID;
    }
}
