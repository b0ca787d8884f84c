package obvatia.bl.delivery;

import obvatia.bl.customer.ContactPerson;
import obvatia.bl.PersistentObject;

/**
 * A stop on a route: the route and the stop's number on it (-1 for none).
 */
public class RouteStop extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Route route;
    private int stopNumber = -1;

    public RouteStop() {
        super();
    }

    public RouteStop(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        route = null;
        stopNumber = -1;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public int getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(int stopNumber) {
        this.stopNumber = stopNumber;
    }

    /** the contact person met at the stop */
    private ContactPerson contactPerson;

    public ContactPerson getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(ContactPerson contactPerson) {
        this.contactPerson = contactPerson;
    }

    /** the kind of stop, as the route plan sets it */
    private int stopType;

    public int getStopType() {
        return stopType;
    }

    public void setStopType(int stopType) {
        this.stopType = stopType;
    }
}
