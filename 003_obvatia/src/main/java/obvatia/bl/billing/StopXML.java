/*
 * Holds one stop of an uploaded route as a plain serializable bean: the customer visited, the
 * arrival and departure clock times, the minutes travelled and spent there, and the invoices and
 * calls recorded at the stop. Both lists start empty, so a freshly built stop can be iterated
 * without null checks unless a setter later passes null.
 */
package obvatia.bl.billing;

import java.sql.Time;
import java.util.ArrayList;

/**
 * A stop of an uploaded route: its times, the invoices changed and the calls made there.
 */
public class StopXML implements java.io.Serializable {

    private long ID;
    private long custID;
    private Time arrivalTime;
    private Time departureTime;
    private int travelMinutes;
    private int visitMinutes;
    /**
     * Starts empty so a stop with no invoices still yields a usable list; the getter hands out
     * this same list, so adding to what it returns changes the stop itself.
     */
    private ArrayList<InvoiceHeaderXML> allInvoices = new ArrayList<InvoiceHeaderXML>();
    private ArrayList<CallXML> allCalls = new ArrayList<CallXML>();

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getCustID() {
        return custID;
    }

    public void setCustID(long custID) {
        this.custID = custID;
    }

    public Time getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(Time arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public Time getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(Time departureTime) {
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

    public ArrayList<InvoiceHeaderXML> getAllInvoices() {
        return allInvoices;
    }

    /**
     * Replaces the list by reference rather than copying its entries; passing null makes
     * getAllInvoices return null from then on.
     */
    public void setAllInvoices(ArrayList<InvoiceHeaderXML> allInvoices) {
        this.allInvoices = allInvoices;
    }

    public ArrayList<CallXML> getAllCalls() {
        return allCalls;
    }

    /**
     * Same reference rule as the invoice list: the caller's list becomes the stop's list.
     */
    public void setAllCalls(ArrayList<CallXML> allCalls) {
        this.allCalls = allCalls;
    }
}
