package obvatia.dal.billing;

import obvatia.exceptions.ServerArchipelException;
import obvatia.bl.billing.RouteAssistantTransaction;

/**
 * Persistence
 */
public interface IPDRouteAssistantTransaction  {

    public long create(RouteAssistantTransaction transaction) throws ServerArchipelException;
}
