package obvatia.dto.bpa.response;

import obvatia.dto.MobileResponseDTO;

/**
 * Answer to a line packed in full.
 */
public class BPAFullyPackProductResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;
}
