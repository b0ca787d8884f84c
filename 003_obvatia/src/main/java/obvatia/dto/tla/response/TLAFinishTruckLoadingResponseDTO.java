package obvatia.dto.tla.response;

import obvatia.dto.MobileResponseDTO;

/**
 * Answer to the end of a truck's loading.
 */
public class TLAFinishTruckLoadingResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;
}
