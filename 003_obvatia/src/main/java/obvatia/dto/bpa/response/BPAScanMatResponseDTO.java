/*
 * Answers a scanned mat with its unique item, customer and product, its route control and the
 * hive's active stock location, section and location. The unique item, route control and active
 * location share names and types with the fields of BPAStoreMatRequestDTO; on failure the
 * inherited errorCode is set, and with ERR_SCAN_006 the mat's status as well.
 */
package obvatia.dto.bpa.response;

import obvatia.dto.MobileResponseDTO;

/**
 * Answer to a scanned mat: the location of the hive it goes to, or is in.
 */
public class BPAScanMatResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;

    /**
     * The numeric IDs are primitive longs, so they read 0 when not set.
     */
    private long uniqueItemId;
    /**
     * Customer and product are text to show, not IDs.
     */
    private String customer;
    private String product;
    private long currentRouteControlID;
    private long activeStockLocationId;
    /**
     * Section and location are separate text fields, null until set.
     */
    private String section;
    private String location;
    /** With ERR_SCAN_006, the mat's status. */
    private String logoMatStatusDesc;

    public long getUniqueItemId() {
        return uniqueItemId;
    }

    public void setUniqueItemId(long uniqueItemId) {
        this.uniqueItemId = uniqueItemId;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public long getCurrentRouteControlID() {
        return currentRouteControlID;
    }

    public void setCurrentRouteControlID(long currentRouteControlID) {
        this.currentRouteControlID = currentRouteControlID;
    }

    public long getActiveStockLocationId() {
        return activeStockLocationId;
    }

    public void setActiveStockLocationId(long activeStockLocationId) {
        this.activeStockLocationId = activeStockLocationId;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLogoMatStatusDesc() {
        return logoMatStatusDesc;
    }

    public void setLogoMatStatusDesc(String logoMatStatusDesc) {
        this.logoMatStatusDesc = logoMatStatusDesc;
    }
}
