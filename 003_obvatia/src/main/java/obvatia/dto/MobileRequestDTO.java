package obvatia.dto;

import java.io.Serializable;

/**
 * A request of a handheld app (truck-load or bulk-packing assistant): what each request carries
 * besides its own values, the device's information.
 */
public abstract class MobileRequestDTO implements Serializable {

    public final static long serialVersionUID = 1L;

    private DTOMobileDeviceInfo restMobileDeviceInfoDTO;

    public DTOMobileDeviceInfo getRestMobileDeviceInfoDTO() {
        return restMobileDeviceInfoDTO;
    }

    public void setRestMobileDeviceInfoDTO(DTOMobileDeviceInfo restMobileDeviceInfoDTO) {
        this.restMobileDeviceInfoDTO = restMobileDeviceInfoDTO;
    }
}
