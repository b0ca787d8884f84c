package obvatia.forms.billing;

import obvatia.bl.billing.RouteControl;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSRedisplayDate;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSTimeField;
import obvatia.util.ABSResourceBundle;

import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;

import javax.swing.JCheckBox;

/**
 * What the put-up documents' dialog shows of the routes it generates for.
 */
public class GeneratePutUpDocumentsManager {

    private GeneratePutUpDocumentsManager() {
    }

    /**
     * Fills the dialog from the route controls (RouteControl): their route numbers, the driving date of
     * the first as the delivery date, today as the production date, the first one's packing deadline
     * as the deadline (midnight when it has none), and all packing departments unskipped. Without
     * route controls the routes say so, and the delivery date is today.
     * @param redisplayDeliveryDate, redisplayProductionDate show the dates of their date fields
     */
    public static void fillRouteInformation(ProxyAppServer proxy, ArrayList routes, JABSRedisplayField txtSelectedRoutes,
            ABSResourceBundle res, JABSDateField dfDeliveryDate, JABSDateField dfProductionDate, JABSTimeField txtDeadline,
            JABSRedisplayDate redisplayDeliveryDate, JABSRedisplayDate redisplayProductionDate, JCheckBox cbSkipDepartments) {
        Date today = new Date(System.currentTimeMillis());
        Time deadline = Time.valueOf("00:00:00");
        Date deliveryDate = today;
        StringBuilder routeNumbers = new StringBuilder();
        if (routes != null && !routes.isEmpty()) {
            RouteControl first = (RouteControl) routes.get(0);
            deliveryDate = first.getDrivingDate() == null ? today : first.getDrivingDate();
            if (first.getPackingDeadline() != null)
                deadline = first.getPackingDeadline();
            for (Object route : routes) {
                RouteControl rc = (RouteControl) route;
                routeNumbers.append(routeNumbers.length() == 0 ? "" : ", ")
                        .append(rc.getRoute() != null ? rc.getRoute().getRouteNumber() : rc.getDTORoute().getRouteNumber());
            }
        } else {
            routeNumbers.append(res.getString("txtNoRoutesSelected"));
        }
        txtSelectedRoutes.setText(routeNumbers.toString());
        txtSelectedRoutes.setToolTipText(routeNumbers.toString());
        dfDeliveryDate.setDate(deliveryDate);
        dfProductionDate.setDate(today);
        redisplayDeliveryDate.setDate(dfDeliveryDate.getSQLDate());
        redisplayProductionDate.setDate(dfProductionDate.getSQLDate());
        txtDeadline.setTime(deadline);
        cbSkipDepartments.setSelected(false);
    }
}
