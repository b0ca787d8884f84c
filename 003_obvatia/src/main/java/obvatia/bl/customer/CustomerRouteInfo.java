package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * Route information of a customer (CUSTOMERROUTEINFO, keyed by the customer's id): the driving instructions that the Route Assistant handheld shows.
 */
public class CustomerRouteInfo extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private String routeDescription;

    public CustomerRouteInfo() {
        super();
    }

    public CustomerRouteInfo(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        routeDescription = null;
    }

    public String getRouteDescription() {
        return routeDescription;
    }

    public void setRouteDescription(String routeDescription) {
        this.routeDescription = routeDescription;
    }
}
