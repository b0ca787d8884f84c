/*
 * Fills a combo box with a plant's routes, which it fetches from the billing manager. An anonymous
 * table model shows each route's number as its code and its description beside it. Each refresh
 * hands the model a new list.
 */
package obvatia.forms.delivery;

import obvatia.bl.delivery.Route;
import obvatia.models.POCodeMLDescriptionTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;

/**
 * The routes of a plant, by their number and description.
 */
public class RouteComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    public RouteComboBox() {
        super(new POCodeMLDescriptionTableModel() {
            public final static long serialVersionUID = 1L;

            protected String getCode(Object po) {
                return String.valueOf(((Route) po).getRouteNumber());
            }

            protected String getDescription(Object po) {
                return ((Route) po).getDescription();
            }
        });
    }

    /**
     * Offers the routes of the plant.
     */
    public void refresh(long plantID) {
        // Starts as an empty list, so a failed fetch still ends with setData getting an empty list
        // after the error is handled.
        ArrayList<Route> routes = new ArrayList<Route>();
        try {
            routes = ProxyAppServer.getInstance().getBillingMgr().getRoutesOfPlant(plantID);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        ((POCodeMLDescriptionTableModel) getModel()).setData(routes);
    }
}
