package obvatia.bl.billing;

import java.util.HashMap;

/**
 * A contract inventory transaction that the handheld made at a customer's stop (a TR record): its customer, route and stop, and its other fields by element name.
 */
public class InvContractTransPerCustXML {

    private long custID;
    /** 0 when the handheld sent no route */
    private long routeID;
    /** -1 when the handheld sent no stop */
    private long stopID = -1;
    private HashMap<String, String> values;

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

    public HashMap<String, String> getValues() {
        return values;
    }

    public void setValues(HashMap<String, String> values) {
        this.values = values;
    }
}
