package obvatia.dal.delivery;

import obvatia.bl.delivery.Truck;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the trucks. A route control names its truck by the truck's code (TRUCKCODE).
 */
public interface IPDTruck {

    /**
     * @return the barcode of the route control's truck; null when it has none (or no truck)
     */
    public String getTruckIdentificationBarcode(long routeControlID) throws ServerArchipelException;

    /**
     * @return how many containers the route control's truck takes; 0 when it has no truck
     */
    public int getTruckCapacityForRouteControl(long routeControlID) throws ServerArchipelException;

    /**
     * @return whether the barcode is that of the route control's truck
     */
    public boolean checkBarcodeForTruckOnRouteControl(long routeControlID, String barcode) throws ServerArchipelException;

    /**
     * @param byBarcode true to find the truck by its barcode, false by its code
     * @return the truck; null when there is none
     */
    public Truck getTruckByIdCode(String idCode, boolean byBarcode) throws ServerArchipelException;

    /**
     * Records the barcode of the route control's truck.
     */
    public void setBarcodeForTruckOnRouteControl(long routeControlID, String barcode) throws ServerArchipelException;

    /**
     * @return the new truck's id
     */
    public long create(Truck truck) throws ServerArchipelException;

    /**
     * Sets the mileage of the plant's truck of the code.
     */
    public void updateTruckMileage(String truckCode, long plantID, double mileage) throws ServerArchipelException;
}
