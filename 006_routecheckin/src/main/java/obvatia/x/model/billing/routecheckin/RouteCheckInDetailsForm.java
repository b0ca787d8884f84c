package obvatia.x.model.billing.routecheckin;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The route control whose details the tabs of the route check-in show, with its stops.
 */
@Named
@ViewScoped
public class RouteCheckInDetailsForm implements Serializable {

    private static final long serialVersionUID = 1L;

    private RouteControl currentObject;
    private List<Stop> stops;

    public RouteControl getCurrentObject() {
        return currentObject;
    }

    public void setCurrentObject(RouteControl currentObject) {
        this.currentObject = currentObject;
        stops = null;
    }

    /**
     * @return the stops of the route control in their order; read once for the page
     */
    public List<Stop> getStops() {
        if (stops == null) {
            stops = new ArrayList<>();
            if (currentObject != null) {
                try {
                    stops = Utils.getProxy().getBillingMgr().getStopsOfRouteControl(currentObject.getID());
                } catch (Exception ex) {
                    ExceptionHandler.handleException(ex);
                }
            }
        }
        return stops;
    }
}
