package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.PDASettings;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the packing assistant's settings of the mobile devices (PDASETTINGS).
 */
public interface IPDPDASettings {

    /**
     * @param mobileDeviceCode the code of the mobile device
     * @return the device's settings with its plant (name and address), plant department, the plant's
     *         container ID code ranges and the plant's departments; null when the device has none
     */
    public PDASettings getPDASettings(String mobileDeviceCode) throws ServerArchipelException;
}
