package obvatia.dto.delivery;

import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.delivery.Depot;
import obvatia.bl.plant.Employee;

import java.io.Serializable;
import java.sql.Time;

/**
 * The route of a route control as the lists of route controls show it: its number and description.
 */
public class DTORoute implements Serializable {

    public final static long serialVersionUID = 1L;

    private int routeNumber;
    private String description;

    public int getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(int routeNumber) {
        this.routeNumber = routeNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The depot the route starts from; null when none is set. */
    private Depot depot;

    public Depot getDepot() {
        return depot;
    }

    public void setDepot(Depot depot) {
        this.depot = depot;
    }

    private DeliveryScheme deliveryScheme;

    public DeliveryScheme getDeliveryScheme() {
        return deliveryScheme;
    }

    public void setDeliveryScheme(DeliveryScheme deliveryScheme) {
        this.deliveryScheme = deliveryScheme;
    }

    private boolean spareRoute;

    public boolean isSpareRoute() {
        return spareRoute;
    }

    public void setSpareRoute(boolean spareRoute) {
        this.spareRoute = spareRoute;
    }

    /** The employee who manages the route; null when none is set. */
    private Employee routeManager;

    public Employee getRouteManager() {
        return routeManager;
    }

    public void setRouteManager(Employee routeManager) {
        this.routeManager = routeManager;
    }

    /** The route's scheduled start time. */
    private Time startTime;

    public Time getStartTime() {
        return startTime;
    }

    public void setStartTime(Time startTime) {
        this.startTime = startTime;
    }

    /** The route's scheduled end time. */
    private Time endTime;

    public Time getEndTime() {
        return endTime;
    }

    public void setEndTime(Time endTime) {
        this.endTime = endTime;
    }

    private String routeCode;

    public String getRouteCode() {
        return routeCode;
    }

    public void setRouteCode(String routeCode) {
        this.routeCode = routeCode;
    }

    /** The route's own driver; null when none is set. */
    private DTODriver driver;

    public DTODriver getDriver() {
        return driver;
    }

    public void setDriver(DTODriver driver) {
        this.driver = driver;
    }
}
