package obvatia.dto.tla.request;

import obvatia.dto.MobileRequestDTO;

/**
 * Login of the truck-load assistant: the device's information alone.
 */
public class TLALoginRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;
}
