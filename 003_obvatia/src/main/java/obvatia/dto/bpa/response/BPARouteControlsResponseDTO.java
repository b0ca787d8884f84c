/*
 * Answers with the route controls of a delivery day, each a BPARouteControlDTO carrying its
 * bulkPackingStatus from 0 to 4.
 */
package obvatia.dto.bpa.response;

import obvatia.dto.MobileResponseDTO;

import java.util.List;

/**
 * Answer with the route controls of a delivery day.
 */
public class BPARouteControlsResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;

    /**
     * Null until set; the errorCode is inherited.
     */
    private List<BPARouteControlDTO> routeControlsList;

    public List<BPARouteControlDTO> getRouteControlsList() {
        return routeControlsList;
    }

    public void setRouteControlsList(List<BPARouteControlDTO> routeControlsList) {
        this.routeControlsList = routeControlsList;
    }
}
