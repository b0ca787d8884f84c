/*
 * Holds one hand-held device's settings and load state as plain fields behind accessors. Each
 * assistant the device may run is a separate boolean, so a device can run several at once. After
 * fillDefaultValues all of them are false, while active and initialLoadRequired are true, so a new
 * device starts active, runs no assistant yet and is marked for a full load. The plant is kept by
 * its id only, not as an object.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

import java.sql.Timestamp;

/**
 * A hand-held device of a plant (MOBILEDEVICE), known by its code, and which of the assistants
 * (route, linen, packing, picking) it runs.
 */
public class MobileDevice extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /**
     * The plant is held as a long id, not a Plant reference; it is 0 until set, as nothing else
     * gives it a value.
     */
    private long plantID;
    private String code;
    private String description;
    /**
     * Only the Route Assistant has its own version field; the other assistants are flags without
     * one.
     */
    private boolean routeAssistant;
    /** The Route Assistant version the device reported at its last load. */
    private String routeAssistantVersion;
    private boolean linenAssistant;
    private boolean packingAssistant;
    private boolean pickingAssistant;
    private boolean routeAssistantSoilScan;
    private boolean pdaPerlInterface;
    /** Whether the device must load everything again at its next start. */
    private boolean initialLoadRequired;
    /**
     * The start of the device's last load; it is null until one is recorded, since neither
     * constructor nor fillDefaultValues sets it.
     */
    private Timestamp lastLoadStartTimestamp;
    private boolean active;

    public MobileDevice() {
        super();
    }

    public MobileDevice(long id) {
        super(id);
    }

    /**
     * Leaves code, description, plantID, version and the last-load stamp untouched.
     */
    public void fillDefaultValues() {
        active = true;
        initialLoadRequired = true;
    }

    public long getPlantID() {
        return plantID;
    }

    public void setPlantID(long plantID) {
        this.plantID = plantID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRouteAssistant() {
        return routeAssistant;
    }

    public void setRouteAssistant(boolean routeAssistant) {
        this.routeAssistant = routeAssistant;
    }

    public String getRouteAssistantVersion() {
        return routeAssistantVersion;
    }

    /**
     * Stored as the text the device reported; it is not parsed or compared here.
     */
    public void setRouteAssistantVersion(String routeAssistantVersion) {
        this.routeAssistantVersion = routeAssistantVersion;
    }

    public boolean isLinenAssistant() {
        return linenAssistant;
    }

    public void setLinenAssistant(boolean linenAssistant) {
        this.linenAssistant = linenAssistant;
    }

    public boolean isPackingAssistant() {
        return packingAssistant;
    }

    public void setPackingAssistant(boolean packingAssistant) {
        this.packingAssistant = packingAssistant;
    }

    public boolean isPickingAssistant() {
        return pickingAssistant;
    }

    public void setPickingAssistant(boolean pickingAssistant) {
        this.pickingAssistant = pickingAssistant;
    }

    public boolean isRouteAssistantSoilScan() {
        return routeAssistantSoilScan;
    }

    public void setRouteAssistantSoilScan(boolean routeAssistantSoilScan) {
        this.routeAssistantSoilScan = routeAssistantSoilScan;
    }

    public boolean isPdaPerlInterface() {
        return pdaPerlInterface;
    }

    public void setPdaPerlInterface(boolean pdaPerlInterface) {
        this.pdaPerlInterface = pdaPerlInterface;
    }

    public boolean isInitialLoadRequired() {
        return initialLoadRequired;
    }

    public void setInitialLoadRequired(boolean initialLoadRequired) {
        this.initialLoadRequired = initialLoadRequired;
    }

    public Timestamp getLastLoadStartTimestamp() {
        return lastLoadStartTimestamp;
    }

    public void setLastLoadStartTimestamp(Timestamp lastLoadStartTimestamp) {
        this.lastLoadStartTimestamp = lastLoadStartTimestamp;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Clearing active keeps the row and all its settings; only the flag changes.
     */
    public void setActive(boolean active) {
        this.active = active;
    }
}
