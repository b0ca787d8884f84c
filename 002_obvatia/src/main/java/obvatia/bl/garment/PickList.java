package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;

/**
 * The pick list of a route control's truck load: what is picked to load the truck. A pick list that
 * isn't kept has the id -1; its truck load list is printed for the route control.
 */
public class PickList extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private RouteControl routeControl;

    public PickList() {
        super();
    }

    public PickList(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        routeControl = null;
    }

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }
}
