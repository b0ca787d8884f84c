package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.delivery.Route;

import java.sql.Date;

/**
 * The routes of a unique item (its id is the item's id): the route it came in with and the route
 * and day it goes out with.
 */
public class UniqueItemRoute extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Route lastInRoute;
    private Route plannedOutRoute;
    private Date plannedOutDate;
    /** The route control of the planned route and day, null when it has none yet. */
    private RouteControl plannedOutRouteControl;

    public UniqueItemRoute() {
        super();
    }

    public UniqueItemRoute(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    public Route getLastInRoute() {
        return lastInRoute;
    }

    public void setLastInRoute(Route lastInRoute) {
        this.lastInRoute = lastInRoute;
    }

    public Route getPlannedOutRoute() {
        return plannedOutRoute;
    }

    public void setPlannedOutRoute(Route plannedOutRoute) {
        this.plannedOutRoute = plannedOutRoute;
    }

    public Date getPlannedOutDate() {
        return plannedOutDate;
    }

    public void setPlannedOutDate(Date plannedOutDate) {
        this.plannedOutDate = plannedOutDate;
    }

    public RouteControl getPlannedOutRouteControl() {
        return plannedOutRouteControl;
    }

    public void setPlannedOutRouteControl(RouteControl plannedOutRouteControl) {
        this.plannedOutRouteControl = plannedOutRouteControl;
    }

    /**
     * @return the route control the item is planned to go out with: that of the planned route and
     *         day, null when it has none yet
     */
    public RouteControl getPlannedRouteControl() {
        return plannedOutRouteControl;
    }
}
