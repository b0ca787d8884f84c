package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.Product;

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

    /** The packing department that packs the delivery; null for none. */
    private PlantDepartment plantDepartment;

    public PlantDepartment getPlantDepartment() {
        return plantDepartment;
    }

    public void setPlantDepartment(PlantDepartment plantDepartment) {
        this.plantDepartment = plantDepartment;
    }

    /** The transport article (e.g. a cart) the delivery goes in; null for none. */
    private Product transportArticle;

    /** Whether what the delivery brings goes back clean. */
    private boolean cleanReturn;

    public Product getTransportArticle() {
        return transportArticle;
    }

    public void setTransportArticle(Product transportArticle) {
        this.transportArticle = transportArticle;
    }

    public boolean isCleanReturn() {
        return cleanReturn;
    }

    public void setCleanReturn(boolean cleanReturn) {
        this.cleanReturn = cleanReturn;
    }
}
