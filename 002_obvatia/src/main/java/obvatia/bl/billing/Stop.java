package obvatia.bl.billing;

import obvatia.bl.delivery.RouteStop;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.ContactPerson;
import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

import java.sql.Timestamp;
import obvatia.bl.garment.ReasonCode;

/**
 * A stop of a route control (STOP): the customer that the route visits on its run, in the order of
 * its stop number.
 */
public class Stop extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Customer customer;
    private int stopNumber;

    public Stop() {
        super();
    }

    public Stop(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        customer = null;
        stopNumber = 0;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(int stopNumber) {
        this.stopNumber = stopNumber;
    }

    /** The route control it is on, null while its packing notes are assigned to none. */
    private RouteControl routeControl;

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    /** A visit of a standard delivery (see STATUS_*): when the route arrived and left, and the driver's remark. */
    private Timestamp arrivalTime;
    private Timestamp departureTime;
    private int status;
    private String remark;

    public static final int STATUS_PLANNED = 0;
    public static final int STATUS_ARRIVED = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_SKIPPED = 3;

    public Timestamp getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(Timestamp arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public Timestamp getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(Timestamp departureTime) {
        this.departureTime = departureTime;
    }

    /**
     * @return STATUS_PLANNED, STATUS_ARRIVED (in progress), STATUS_DONE or STATUS_SKIPPED
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private int travelMinutes;
    private int visitMinutes;
    /** the adjustment reason of the stop's first invoice, as the handheld uploaded it */
    private ReasonCode reasonCode;

    /**
     * @param arrivalTime the time of day of the arrival, as the handheld uploads it
     */
    public void setArrivalTime(java.sql.Time arrivalTime) {
        this.arrivalTime = arrivalTime == null ? null : new Timestamp(arrivalTime.getTime());
    }

    /**
     * @param departureTime the time of day of the departure, as the handheld uploads it
     */
    public void setDepartureTime(java.sql.Time departureTime) {
        this.departureTime = departureTime == null ? null : new Timestamp(departureTime.getTime());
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

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    /** the stop of the route's plan it comes from */
    private RouteStop routeStop;

    public RouteStop getRouteStop() {
        return routeStop;
    }

    public void setRouteStop(RouteStop routeStop) {
        this.routeStop = routeStop;
    }

    /** the delivery instructions printed on the route list */
    private String routeListInstructions;

    public String getRouteListInstructions() {
        return routeListInstructions;
    }

    public void setRouteListInstructions(String routeListInstructions) {
        this.routeListInstructions = routeListInstructions;
    }

    /** a satisfaction survey is due at the stop */
    private boolean satisfacSurvey;

    public boolean isSatisfacSurvey() {
        return satisfacSurvey;
    }

    public void setSatisfacSurvey(boolean satisfacSurvey) {
        this.satisfacSurvey = satisfacSurvey;
    }

    /** the customer's contact persons */
    private ArrayList contactPersons;

    public ArrayList getContactPersons() {
        return contactPersons;
    }

    public void setContactPersons(ArrayList contactPersons) {
        this.contactPersons = contactPersons;
    }

    /** the open calls (contacts) of the customer */
    private ArrayList calls;

    public ArrayList getCalls() {
        return calls;
    }

    public void setCalls(ArrayList calls) {
        this.calls = calls;
    }

    /** the contact person met at the stop */
    private ContactPerson contactPerson;

    public ContactPerson getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(ContactPerson contactPerson) {
        this.contactPerson = contactPerson;
    }

    /** the delivery point delivered */
    private DeliveryPoint deliveryPoint;

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    /** 1 while the usage report of the stop must still be mailed */
    private int emailStatusCNTUsageRpt;

    public int getEmailStatusCNTUsageRpt() {
        return emailStatusCNTUsageRpt;
    }

    public void setEmailStatusCNTUsageRpt(int emailStatusCNTUsageRpt) {
        this.emailStatusCNTUsageRpt = emailStatusCNTUsageRpt;
    }
}
