/*
 * Holds one count day of the download in file version 2: its id, day number and description, and
 * its routes as RouteParam.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;
import java.util.List;

/**
 * A count day of the download (file version 2) with its routes.
 */
public class DayParam implements Serializable {

    private long dayID;
    private int dayNumber;
    private String dayDescription;
    /**
     * Null until setRoutes or setRoutesArray runs.
     */
    private RouteParam[] routes;

    private static final long serialVersionUID = 1L;

    public DayParam() {
    }

    public long getDayID() {
        return dayID;
    }

    public void setDayID(long dayID) {
        this.dayID = dayID;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public String getDayDescription() {
        return dayDescription;
    }

    public void setDayDescription(String dayDescription) {
        this.dayDescription = dayDescription;
    }

    public RouteParam[] getRoutes() {
        return routes;
    }

    public void setRoutes(RouteParam[] routes) {
        this.routes = routes;
    }

    /**
     * Copies the list into a new array of its size, so later list changes don't reach routes; a
     * null list throws NullPointerException.
     */
    public void setRoutesArray(List<RouteParam> list) {
        this.routes = list.toArray(new RouteParam[list.size()]);
    }
}
