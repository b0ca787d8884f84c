package obvatia.dto.bpa.request;

import obvatia.dto.MobileRequestDTO;

/**
 * Asks for the delivery days that have bulk packing to do at the device's plant.
 */
public class BPADeliveryDayRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;
}
