package obvatia.dto.tla.response;

import obvatia.dto.MobileResponseDTO;
import obvatia.dto.tla.TLARouteInfoDTO;

/**
 * Answer with the route of a route control and how its truck is to be identified.
 */
public class TLARouteInfoResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;

    private TLARouteInfoDTO routeInfoDTO;
    /** See TruckLoadAssistantMobileWS.NO_TRUCK_IDENTIFICATION and the types beside it. */
    private int truckIdentification;

    public TLARouteInfoDTO getRouteInfoDTO() {
        return routeInfoDTO;
    }

    public void setRouteInfoDTO(TLARouteInfoDTO routeInfoDTO) {
        this.routeInfoDTO = routeInfoDTO;
    }

    public int getTruckIdentification() {
        return truckIdentification;
    }

    public void setTruckIdentification(int truckIdentification) {
        this.truckIdentification = truckIdentification;
    }
}
