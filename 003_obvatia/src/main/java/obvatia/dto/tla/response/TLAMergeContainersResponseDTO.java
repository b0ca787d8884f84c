/*
 * The answer to a container merge, wrapping one TLATruckLoadingInfoDTO with the loading screen as
 * it stands after the merge; it is null until set.
 */
package obvatia.dto.tla.response;

import obvatia.dto.MobileResponseDTO;
import obvatia.dto.tla.TLATruckLoadingInfoDTO;

/**
 * Answer to a merged container: the loading screen after it.
 */
public class TLAMergeContainersResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;

    private TLATruckLoadingInfoDTO truckLoadingInfoDTO;

    public TLATruckLoadingInfoDTO getTruckLoadingInfoDTO() {
        return truckLoadingInfoDTO;
    }

    public void setTruckLoadingInfoDTO(TLATruckLoadingInfoDTO truckLoadingInfoDTO) {
        this.truckLoadingInfoDTO = truckLoadingInfoDTO;
    }
}
