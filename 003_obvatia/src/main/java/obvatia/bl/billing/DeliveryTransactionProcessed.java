package obvatia.bl.billing;

import java.util.ArrayList;

/**
 * The outcome of one delivery line of the EU 2.0 import: its route control and the deliveries and pick-ups read for that route, handed on to the next line.
 */
public class DeliveryTransactionProcessed {

    private RouteControl routeControl;
    private ArrayList delProcessedArray;
    private String resultProcessYN = "N";

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    public ArrayList getDelProcessedArray() {
        return delProcessedArray;
    }

    public void setDelProcessedArray(ArrayList delProcessedArray) {
        this.delProcessedArray = delProcessedArray;
    }

    public String getResultProcessYN() {
        return resultProcessYN;
    }

    public void setResultProcessYN(String resultProcessYN) {
        this.resultProcessYN = resultProcessYN;
    }
}
