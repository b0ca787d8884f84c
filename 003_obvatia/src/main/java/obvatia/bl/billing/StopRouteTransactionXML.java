/*
 * Carries one transaction of the handheld upload as a flat bean. One class serves route, stop and
 * delivery transactions, so only the fields that belong to the kind in ID are meaningful and the
 * rest keep their defaults. Times and dates stay strings in the handheld's format and are parsed
 * by whoever processes them. The defaults mark absence: -1 for stopID and reliefDriverNumber, an
 * empty endDate, and null for the lists and GPS values. Nothing here validates or converts:
 * getters return the stored objects and setters store the given ones.
 */
package obvatia.bl.billing;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A transaction of the EU 2.0 handheld: for a route its start (ID 1) or end (ID 2); for a stop its kind in ID (arrived, departed, undeliverable, new stop, call, signature, GPS, soil scan, soil count, scanned signature, visit proof); for a delivery its line, frequency and quantities. Times are "HH:mm" or "HH:mm:ss", dates "yyyyMMdd".
 */
public class StopRouteTransactionXML {

    /**
     * The kind of transaction, which decides which of the other fields carry data.
     */
    private long ID;
    private long routeID;
    /**
     * -1 means that no stop was set.
     */
    private long stopID = -1;
    /**
     * Strings such as "07:30" or "07:30:15"; whoever parses them has to accept both forms.
     */
    private String startTime;
    private String endTime;
    /**
     * A date string of eight digits, year first, kept unparsed.
     */
    private String drivingDate;
    /**
     * An empty string rather than null when no end date was sent, unlike the other string fields
     * here, which start null.
     */
    private String endDate = "";
    /**
     * Mileages are doubles, with no check that the end is not below the start.
     */
    private double startMileage;
    private double endMileage;
    /**
     * -1 means no relief driver; any other value is stored as given.
     */
    private long reliefDriverNumber = -1;
    private double voucherAmount;
    private String arrivalTime;
    private String departureTime;
    /**
     * Minutes as ints; nothing here derives them from arrivalTime and departureTime.
     */
    private int travelMinutes;
    private int visitMinutes;
    private String reasonCode;
    private String newStopNr;
    private String callNumber;
    private String date;
    private String person;
    private String category;
    private int status;
    private String notes;
    private String followNotes;
    private String initials;
    /** the packing notes signed for, each a list whose first element is the packing note number */
    private ArrayList<ArrayList<String>> PNList;
    /**
     * A real Timestamp, unlike the time fields above, which are strings.
     */
    private Timestamp gpsTime;
    /**
     * Boxed Doubles, so a missing position stays null rather than 0.0, which would be a valid
     * coordinate.
     */
    private Double gpsLength;
    private Double gpsWidth;
    /** the barcodes scanned at the stop */
    private ArrayList<String> soilScans;
    /** the soil count lines counted: line id and quantity */
    private ArrayList<Long[]> soilCounts;
    private String barcode;
    private String timeScan;
    /**
     * Kept as the string sent by the handheld, not converted to a boolean.
     */
    private String scanYN;
    private String dptCode;
    private String consCode;
    /**
     * The delivery line id stays a string here, although soilCounts carries its line ids as Longs.
     */
    private String lineID;
    private String freqCode;
    /**
     * The delivered quantity is an int, while pickQty is a string that its reader has to convert.
     */
    private int delQty;
    private String pickQty;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDrivingDate() {
        return drivingDate;
    }

    public void setDrivingDate(String drivingDate) {
        this.drivingDate = drivingDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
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

    public long getReliefDriverNumber() {
        return reliefDriverNumber;
    }

    public void setReliefDriverNumber(long reliefDriverNumber) {
        this.reliefDriverNumber = reliefDriverNumber;
    }

    public double getVoucherAmount() {
        return voucherAmount;
    }

    public void setVoucherAmount(double voucherAmount) {
        this.voucherAmount = voucherAmount;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public int getTravelMinutes() {
        return travelMinutes;
    }

    public void setTravelMinutes(int travelMinutes) {
        this.travelMinutes = travelMinutes;
    }

    public int getVisitMinutes() {
        return visitMinutes;
    }

    public void setVisitMinutes(int visitMinutes) {
        this.visitMinutes = visitMinutes;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getNewStopNr() {
        return newStopNr;
    }

    public void setNewStopNr(String newStopNr) {
        this.newStopNr = newStopNr;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getFollowNotes() {
        return followNotes;
    }

    public void setFollowNotes(String followNotes) {
        this.followNotes = followNotes;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    /**
     * Returns the stored list, which is null unless set; each inner list starts with a packing
     * note number.
     */
    public ArrayList<ArrayList<String>> getPNList() {
        return PNList;
    }

    public void setPNList(ArrayList<ArrayList<String>> PNList) {
        this.PNList = PNList;
    }

    public Timestamp getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(Timestamp gpsTime) {
        this.gpsTime = gpsTime;
    }

    public Double getGpsLength() {
        return gpsLength;
    }

    public void setGpsLength(Double gpsLength) {
        this.gpsLength = gpsLength;
    }

    public Double getGpsWidth() {
        return gpsWidth;
    }

    public void setGpsWidth(Double gpsWidth) {
        this.gpsWidth = gpsWidth;
    }

    public ArrayList<String> getSoilScans() {
        return soilScans;
    }

    /**
     * Stores the given list itself, so later changes to that list show here.
     */
    public void setSoilScans(ArrayList<String> soilScans) {
        this.soilScans = soilScans;
    }

    public ArrayList<Long[]> getSoilCounts() {
        return soilCounts;
    }

    public void setSoilCounts(ArrayList<Long[]> soilCounts) {
        this.soilCounts = soilCounts;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getTimeScan() {
        return timeScan;
    }

    public void setTimeScan(String timeScan) {
        this.timeScan = timeScan;
    }

    public String getScanYN() {
        return scanYN;
    }

    public void setScanYN(String scanYN) {
        this.scanYN = scanYN;
    }

    public String getDptCode() {
        return dptCode;
    }

    public void setDptCode(String dptCode) {
        this.dptCode = dptCode;
    }

    public String getConsCode() {
        return consCode;
    }

    public void setConsCode(String consCode) {
        this.consCode = consCode;
    }

    public String getLineID() {
        return lineID;
    }

    public void setLineID(String lineID) {
        this.lineID = lineID;
    }

    public String getFreqCode() {
        return freqCode;
    }

    public void setFreqCode(String freqCode) {
        this.freqCode = freqCode;
    }

    public int getDelQty() {
        return delQty;
    }

    public void setDelQty(int delQty) {
        this.delQty = delQty;
    }

    public String getPickQty() {
        return pickQty;
    }

    public void setPickQty(String pickQty) {
        this.pickQty = pickQty;
    }
}
