package obvatia.bl.billing;

import obvatia.bl.GenericService;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.RouteStop;
import obvatia.dal.billing.IPDStop;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import java.util.ArrayList;

/**
 * The service of invoicing and routes that the billing processes share.
 */
@Service
@Scope("prototype")
public class BillingService extends GenericService {

    private IPDStop pdStop;

    /**
     * @param routeStop the customer's stop on the route; null when it isn't known
     * @return the customer's stop on the route control, made (with the route stop's number) when the
     *         route control has none for the customer
     */
    public Stop getStopForRouteControlAndCustomer(Customer customer, RouteControl routeControl, RouteStop routeStop)
            throws ServerArchipelException {
        SelectionCriteria criteria = new SelectionCriteria();
        criteria.addCondition("routecontrol_id", 1, Long.valueOf(routeControl.getID()), 9);
        criteria.addCondition("customer_id", 1, Long.valueOf(customer.getID()), 9);
        ArrayList<Stop> stops = pdStop.getCollection(criteria);
        if (!stops.isEmpty())
            return stops.get(0);
        Stop stop = new Stop();
        stop.setRouteControl(routeControl);
        stop.setCustomer(customer);
        stop.setStopNumber(routeStop == null ? 0 : routeStop.getStopNumber());
        pdStop.create(stop);
        return stop;
    }
}
