package obvatia.dto.bpa.response;

import obvatia.dto.MobileResponseDTO;

/**
 * Answer to a returned quantity.
 */
public class BPAReturnQtyProductResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;
}
