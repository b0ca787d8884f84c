package obvatia.dal.delivery;
import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.delivery.StraightEvenReturn;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the straight even exchange returns (STRAIGHTEVENRETURN).
 */
public interface IPDStraightEvenReturn {

    /**
     * @param sizeDefinitionID the size; -1 for any
     * @param finishingMethodID the finishing; -1 for any
     * @return the customer's deliveries of the product up to the invoice date (not at the stop) that
     *         are not all picked up, oldest first, as far as the quantity picked up on the route
     *         covers them, each with its picked-up quantity raised by what it covers
     */
    ArrayList<StraightEvenReturn> getAllDeliveriesAndPickUpsForRAImport(long customerID, long stopID, long productID, long sizeDefinitionID,
            long finishingMethodID, Date invoiceDate, int pickUpQty) throws ServerArchipelException;

    /**
     * Stores the picked-up quantities of the deliveries as picked up on the route control.
     */
    void updateAllDeliveriesAndPickUps(RouteControl routeControl, ArrayList<StraightEvenReturn> straightEvenReturns) throws ServerArchipelException;

    /**
     * @return the quantity to pick up at the stop for the product as straight even exchange
     */
    public int getQtyToPick(long customerID, long stopID, long productID, long sizeDefinitionID, long finishingMethodID, Date date) throws ServerArchipelException;

    /**
     * @return the route control of the return's stop; null when none
     */
    public RouteControl getRouteControlPerStraightEvenReturn(long straightEvenReturnID) throws ServerArchipelException;

    public void loadInfo(StraightEvenReturn straightEvenReturn) throws ServerArchipelException;

    /**
     * Takes the returns of an undeliverable stop off it.
     */
    public void updateStraightEvenReturnForUndeliverableStop(long stopID) throws ServerArchipelException;
}
