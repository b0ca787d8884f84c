package obvatia.dto.bpa.response;

import obvatia.dto.MobileResponseDTO;

/**
 * Answer to a line packed short.
 */
public class BPAShortageResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;
}
