package obvatia.dto.bpa.request;

import obvatia.dto.MobileRequestDTO;

/**
 * Login of the bulk-packing assistant: the device's information alone.
 */
public class BPASystemUserRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;
}
