package obvatia.dal.billing;

import obvatia.bl.billing.RouteTransactionType;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the kinds of Route Assistant route transactions (ROUTETRANSACTIONTYPE).
 */
public interface IPDRouteTransactionType {

    public void load(RouteTransactionType routeTransactionType) throws ServerArchipelException;
}
