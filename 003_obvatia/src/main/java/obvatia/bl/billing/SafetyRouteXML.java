package obvatia.bl.billing;

import java.util.ArrayList;

/**
 * The safety checks answered on the handheld for one route (EU 2.0).
 */
public class SafetyRouteXML {

    private long routeID;
    private ArrayList<SafetyCheckXML> safety = new ArrayList<SafetyCheckXML>();

    public long getRouteID() {
        return routeID;
    }

    public void setRouteID(long routeID) {
        this.routeID = routeID;
    }


    public void addSafety(SafetyCheckXML safetyCheck) {
        safety.add(safetyCheck);
    }
}
