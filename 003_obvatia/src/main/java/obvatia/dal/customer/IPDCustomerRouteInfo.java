package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;
import obvatia.bl.customer.CustomerRouteInfo;

/**
 * Persistence of the customers' driving instructions (CUSTOMERROUTEINFO).
 */
public interface IPDCustomerRouteInfo {

    /**
     * Loads the driving instructions of the customer of the id.
     */
    public void load(CustomerRouteInfo customerRouteInfo) throws ServerArchipelException;
}
