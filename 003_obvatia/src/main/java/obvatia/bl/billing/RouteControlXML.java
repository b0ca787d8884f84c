/*
 * Carries one uploaded route as a serializable bean with no logic of its own: the header values
 * sit in fields and the route's stops in a list.
 */
package obvatia.bl.billing;

import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;

/**
 * A route as the Route Assistant handheld uploads it: its times, mileages, voucher, safety remarks and stops.
 */
public class RouteControlXML implements java.io.Serializable {

    private long ID;
    private double voucherAmount;
    /**
     * Start and end are times of day as java.sql.Time; the day of the route is held separately in
     * dateRoute.
     */
    private Time startTime;
    private Time endTime;
    /**
     * Mileages are raw doubles; nothing here checks that the end is not below the start.
     */
    private double startMileage;
    private double endMileage;
    private String safetyRemarks;
    private Date dateRoute;
    /**
     * Starts as an empty list, so a route without stops gives an empty list rather than null
     * unless setAllStops is given null.
     */
    private ArrayList<StopXML> allStops = new ArrayList<StopXML>();

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public double getVoucherAmount() {
        return voucherAmount;
    }

    public void setVoucherAmount(double voucherAmount) {
        this.voucherAmount = voucherAmount;
    }

    public Time getStartTime() {
        return startTime;
    }

    public void setStartTime(Time startTime) {
        this.startTime = startTime;
    }

    public Time getEndTime() {
        return endTime;
    }

    public void setEndTime(Time endTime) {
        this.endTime = endTime;
    }

    public double getStartMileage() {
        return startMileage;
    }

    public void setStartMileage(double startMileage) {
        this.startMileage = startMileage;
    }

    public double getEndMileage() {
        return endMileage;
    }

    public void setEndMileage(double endMileage) {
        this.endMileage = endMileage;
    }

    public String getSafetyRemarks() {
        return safetyRemarks;
    }

    public void setSafetyRemarks(String safetyRemarks) {
        this.safetyRemarks = safetyRemarks;
    }

    public Date getDateRoute() {
        return dateRoute;
    }

    public void setDateRoute(Date dateRoute) {
        this.dateRoute = dateRoute;
    }

    /**
     * Returns the live list, so stops added through it become part of this route.
     */
    public ArrayList<StopXML> getAllStops() {
        return allStops;
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public void setAllStops(ArrayList<StopXML> allStops) {
        this.allStops = allStops;
    }
}
