package obvatia.dal.garment;

import obvatia.bl.garment.MobileDevice;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;



/**
 * Persistence of the plants' hand-held devices.
 */
public interface IPDMobileDevice {

    /**
     * @param stopDtoID the stop, as the handheld knows it, the device scanned at
     * @param mobileDeviceCode the device's code
     * @return the code of the workstation of the device: the workstation of that code
     * @throws ServerArchipelException NoDataFoundException when there is none
     */
    public String getWorkstationCodeForMobileDevice(long stopDtoID, String mobileDeviceCode) throws ServerArchipelException;

    /**
     * @return the device of the code in the plant; null when there is none
     */
    public MobileDevice getMobileDevice(long plantID, String code) throws ServerArchipelException;

    /**
     * @param criteria "plant": the plant's ID; "code": the device's code
     * @return the devices by code
     */
    public ArrayList<MobileDevice> getCollection(SelectionCriteria criteria) throws ServerArchipelException;

    /**
     * Loads the device by its id.
     */
    public void loadInfo(MobileDevice mobileDevice) throws ServerArchipelException;

    /**
     * Stores the device's Route Assistant version and last load.
     */
    public void storeInfo(MobileDevice mobileDevice) throws ServerArchipelException;
}
