package obvatia.dal.billing;

import obvatia.bl.billing.RouteTransaction;
import obvatia.dto.scan.DTORouteTransactionInfoRouteReturns;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence of the Route Assistant route transactions (ROUTETRANSACTION).
 */
public interface IPDRouteTransaction {

    /**
     * @return the new transaction's id
     */
    public long create(RouteTransaction routeTransaction) throws ServerArchipelException;

    public void load(RouteTransaction routeTransaction) throws ServerArchipelException;

    public void store(RouteTransaction routeTransaction) throws ServerArchipelException;

    /**
     * @return the latest garment-returned transaction (type 804) of the unique item on the route
     *         control; null when there is none
     */
    public DTORouteTransactionInfoRouteReturns getRouteTransactionInfoForReturnForRouteControl(long uniqueItemID, long routeControlID)
            throws ServerArchipelException;

    /**
     * @return the latest garment-returned transaction of the unique item on any route; null when
     *         there is none
     */
    public DTORouteTransactionInfoRouteReturns getRouteTransactionInfoForReturn(long uniqueItemID) throws ServerArchipelException;

    /**
     * @return the latest garment-returned transaction of the ID code on any route; null when there
     *         is none
     */
    public DTORouteTransactionInfoRouteReturns getRouteTransactionInfoForReturnForPrimaryID(String idCode) throws ServerArchipelException;

    /**
     * @return the first garment-returned transaction of the ID code on the route control; null when
     *         there is none
     */
    public DTORouteTransactionInfoRouteReturns getFirstUniqueItemIdForRoute(String idCode, long routeControlID) throws ServerArchipelException;

    /**
     * @return the unique items returned on the route control whose return wasn't processed (to stock
     *         or as ragged)
     */
    public List<Long> getUniqueItemsForStatusUpdate(long routeControlID) throws ServerArchipelException;
}
