package obvatia.dal.billing;

import obvatia.exceptions.ServerArchipelException;
import obvatia.bl.billing.RouteAssistantTransaction;

/**
 * Persistence of the changes made on the Route Assistant handhelds (ROUTEASSISTANTTRANSACTION).
 */
public interface IPDRouteAssistantTransaction {

    public long create(RouteAssistantTransaction transaction) throws ServerArchipelException;
}
