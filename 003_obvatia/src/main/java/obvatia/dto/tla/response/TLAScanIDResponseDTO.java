/*
 * The answer to a scan checked against a route control. It echoes the scanned ID and whether it is
 * a container, which match the idCode and container fields of TLAProcessScanRequestDTO. The other
 * fields go with particular error codes, as their comments say.
 */
package obvatia.dto.tla.response;

import obvatia.dto.MobileResponseDTO;

/**
 * Answer to a scan to load.
 */
public class TLAScanIDResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;

    private String idCode;
    /**
     * True for a container's ID and false for a packing note's number, the same meaning as
     * TLAProcessScanRequestDTO.container.
     */
    private boolean container;
    /** With ERR_TLA_SCAN_003, the route control the note can be assigned to. */
    private long routeControlForNotLinkedPackingNote;
    /** With ERR_TLA_SCAN_008, the route the note belongs to. */
    private String routeDescription;
    /**
     * Held as a String here, while TLARouteInfoDTO keeps routeNumber as a long.
     */
    private String routeNumber;

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public boolean isContainer() {
        return container;
    }

    public void setContainer(boolean container) {
        this.container = container;
    }

    public long getRouteControlForNotLinkedPackingNote() {
        return routeControlForNotLinkedPackingNote;
    }

    public void setRouteControlForNotLinkedPackingNote(long routeControlForNotLinkedPackingNote) {
        this.routeControlForNotLinkedPackingNote = routeControlForNotLinkedPackingNote;
    }

    public String getRouteDescription() {
        return routeDescription;
    }

    public void setRouteDescription(String routeDescription) {
        this.routeDescription = routeDescription;
    }

    public String getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(String routeNumber) {
        this.routeNumber = routeNumber;
    }
}
