/*
 * Holds one count day of the download: its id, day number and description, and its routes as
 * RouteW.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;
import java.util.List;

/**
 * A count day of the download with its routes.
 */
public class DayW implements Serializable {

    private long dayID;
    private int dayNr;
    private String dayDesc;
    private RouteW[] routes;

    private static final long serialVersionUID = 1L;

    public DayW() {
    }

    /**
     * Sets only the id and number; dayDesc and routes stay null until their setters run.
     */
    public DayW(long dayID, int dayNr) {
        this.dayID = dayID;
        this.dayNr = dayNr;
    }

    public long getDayID() {
        return dayID;
    }

    public void setDayID(long dayID) {
        this.dayID = dayID;
    }

    public int getDayNr() {
        return dayNr;
    }

    public void setDayNr(int dayNr) {
        this.dayNr = dayNr;
    }

    public String getDayDesc() {
        return dayDesc;
    }

    public void setDayDesc(String dayDesc) {
        this.dayDesc = dayDesc;
    }

    public RouteW[] getRoutes() {
        return routes;
    }

    public void setRoutes(RouteW[] routes) {
        this.routes = routes;
    }

    /**
     * Copies the list into a new array of its size, so later list changes don't reach routes.
     */
    public void setRoutesArray(List<RouteW> list) {
        this.routes = list.toArray(new RouteW[list.size()]);
    }
}
