package obvatia.bl.billing;

/**
 * What the handheld sent for a customer's stop: the customer, route and stop that its key names.
 */
public abstract class PerCustXML implements java.io.Serializable {

    private long custID;
    /** 0 when the handheld sent no route */
    private long routeID;
    /** -1 when the handheld sent no stop */
    private long stopID = -1;

    public long getCustID() {
        return custID;
    }

    public void setCustID(long custID) {
        this.custID = custID;
    }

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

    /**
     * Reads the key of a version 20 handheld: "customer_route_stop", the route and stop optional.
     */
    public void setCust_RouteID(String key) {
        String[] parts = key.split("_");
        custID = Long.parseLong(parts[0].trim());
        routeID = parts.length > 1 ? Long.parseLong(parts[1].trim()) : 0;
        stopID = parts.length > 2 ? Long.parseLong(parts[2].trim()) : -1;
    }
}
