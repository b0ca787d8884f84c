package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

import java.sql.Timestamp;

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
}
