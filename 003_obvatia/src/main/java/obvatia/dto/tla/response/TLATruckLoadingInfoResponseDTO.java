/*
 * The answer to a loading screen request, wrapping one TLATruckLoadingInfoDTO, the same payload
 * the scan, merge and packing-note answers carry; it is null until set.
 */
package obvatia.dto.tla.response;

import obvatia.dto.MobileResponseDTO;
import obvatia.dto.tla.TLATruckLoadingInfoDTO;

/**
 * Answer with the loading screen of a route control.
 */
public class TLATruckLoadingInfoResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;

    private TLATruckLoadingInfoDTO truckLoadingInfoDTO;

    public TLATruckLoadingInfoDTO getTruckLoadingInfoDTO() {
        return truckLoadingInfoDTO;
    }

    public void setTruckLoadingInfoDTO(TLATruckLoadingInfoDTO truckLoadingInfoDTO) {
        this.truckLoadingInfoDTO = truckLoadingInfoDTO;
    }
}
