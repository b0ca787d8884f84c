package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Route;

/**
 * A standard delivery of a customer (STANDARDDELIVERY): a distribution point that a route delivers
 * on a weekday (Monday 1). The route's stops that carry it out are its visits.
 */
public class StandardDelivery extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private DistributionPoint distributionPoint;
    private Route route;
    private int dayOfWeek;

    public StandardDelivery() {
        super();
    }

    public StandardDelivery(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        distributionPoint = null;
        route = null;
        dayOfWeek = 1;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }
}
