package obvatia.dal.customer;

import obvatia.bl.customer.CustomerRouteInfo;
import obvatia.dal.SQLQueries;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CUSTOMERROUTEINFO: the driving instructions of a customer; a
 * CustomerRouteInfo is known by its customer's id.
 */
@Repository
@Scope("prototype")
public class PDCustomerRouteInfo implements IPDCustomerRouteInfo {

    @Override
    public void load(CustomerRouteInfo customerRouteInfo) throws ServerArchipelException {
        customerRouteInfo.setRouteDescription(SQLQueries.stringValue("select routedescription from CUSTOMERROUTEINFO where customer_id = ?",
                customerRouteInfo.getID()));
    }
}
