package obvatia.bl.billing;

import java.util.ArrayList;

/**
 * The EU 2.0 transactions of one route or stop, in the order the handheld made them.
 */
public class HeaderStopRouteTransXML {

    private long routeID;
    /** -1 for a route's own transactions */
    private long stopID = -1;
    private ArrayList<StopRouteTransactionXML> transStops = new ArrayList<StopRouteTransactionXML>();

    public long getRouteID() {
        return routeID;
    }

    public void setRouteID(long routeID) {
        this.routeID = routeID;
    }

    public long getStopID() {
        return stopID;
    }

    public void setStopID(long stopID) {
        this.stopID = stopID;
    }

    public ArrayList<StopRouteTransactionXML> getTransStops() {
        return transStops;
    }

    public void setTransStops(ArrayList<StopRouteTransactionXML> transStops) {
        this.transStops = transStops;
    }


    public void addStop(StopRouteTransactionXML transaction) {
        transStops.add(transaction);
    }

    /**
     * Reads the key of the handheld: "stop_route", or the route alone for a route's transactions.
     */
    public void setStop_Route(String key) {
        String[] parts = key.split("_");
        if (parts.length > 1) {
            stopID = Long.parseLong(parts[0].trim());
            routeID = Long.parseLong(parts[1].trim());
        } else {
            routeID = Long.parseLong(parts[0].trim());
        }
    }
}
