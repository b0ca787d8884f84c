/*
 * Pairs a route's id, routeC, routeD and routeT values with its department array in a serializable
 * bean. The four-argument constructor fills all but the departments.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;
import java.util.List;

/**
 * A route (stock count schedule) of the download with its departments; T its replenishment type (2: allocation).
 */
public class RouteW implements Serializable {

    private long routeID;
    private String routeC;
    private String routeD;
    /**
     * A primitive int, so it reads 0 when the no-argument constructor is used and nothing sets it.
     */
    private int routeT;
    private Dept[] depts;

    private static final long serialVersionUID = 1L;

    public RouteW() {
    }

    public RouteW(long routeID, String routeC, String routeD, int routeT) {
        this.routeID = routeID;
        this.routeC = routeC;
        this.routeD = routeD;
        this.routeT = routeT;
    }

    public long getRouteID() {
        return routeID;
    }

    public void setRouteID(long routeID) {
        this.routeID = routeID;
    }

    public String getRouteC() {
        return routeC;
    }

    public void setRouteC(String routeC) {
        this.routeC = routeC;
    }

    public String getRouteD() {
        return routeD;
    }

    public void setRouteD(String routeD) {
        this.routeD = routeD;
    }

    public int getRouteT() {
        return routeT;
    }

    public void setRouteT(int routeT) {
        this.routeT = routeT;
    }

    public Dept[] getDepts() {
        return depts;
    }

    /**
     * Overloaded with the list version below; a bare null argument matches both and must be cast.
     */
    public void setDepts(Dept[] depts) {
        this.depts = depts;
    }

    /**
     * Copies the list into a new array sized to it, so an empty list gives an empty array and a
     * null list throws NullPointerException.
     */
    public void setDepts(List<Dept> list) {
        this.depts = list.toArray(new Dept[list.size()]);
    }
}
