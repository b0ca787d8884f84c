package obvatia.dto.bpa.response;

import obvatia.dto.MobileResponseDTO;

/**
 * Answer to the end of a route control's bulk packing.
 */
public class BPACompletePackingResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;
}
