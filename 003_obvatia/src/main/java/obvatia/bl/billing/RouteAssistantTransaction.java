/*
 * A persistent record of one handheld change awaiting office handling: its type and state as plain
 * ints, the time it was imported, the users who processed or cancelled it, and the customer,
 * business unit, route control, stop, active date and new stop number it refers to. The fields are
 * plain values with getters and setters that do no checks.
 */
package obvatia.bl.billing;

import java.sql.Date;
import java.sql.Timestamp;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.plant.BusinessUnit;

/**
 * A change made on a Route Assistant handheld that waits for the office (ROUTEASSISTANTTRANSACTION), e.g. a new stop (transaction type 5); status 0 pending, 1 processed, 2 cancelled.
 */
public class RouteAssistantTransaction extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private int transactionType;
    /**
     * Holds 0, 1 or 2 as the class comment lists; nothing here restricts the value or ties it to
     * processedByUser or cancelledByUser.
     */
    private int status;
    /**
     * The moment the handheld's change was imported; null after fillDefaultValues.
     */
    private Timestamp importTimestamp;
    private SysUserProfile processedByUser;
    private SysUserProfile cancelledByUser;
    private CustomerLink customerLink;
    private BusinessUnit businessUnit;
    private RouteControl routeControl;
    private Stop stop;
    private Date dateActive;
    /**
     * The stop number a new-stop transaction asks for; 0 until it is set.
     */
    private int newStopNumber;

    public RouteAssistantTransaction() {
        super();
    }

    public RouteAssistantTransaction(long id) {
        super(id);
    }

    /**
     * Resets every field, the references included, so a new transaction starts as type 0, pending
     * (status 0), with no import time, users, customer, business unit, route control, stop or
     * active date, and stop number 0.
     */
    public void fillDefaultValues() {
        transactionType = 0;
        status = 0;
        importTimestamp = null;
        processedByUser = null;
        cancelledByUser = null;
        customerLink = null;
        businessUnit = null;
        routeControl = null;
        stop = null;
        dateActive = null;
        newStopNumber = 0;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Timestamp getImportTimestamp() {
        return importTimestamp;
    }

    public void setImportTimestamp(Timestamp importTimestamp) {
        this.importTimestamp = importTimestamp;
    }

    public SysUserProfile getProcessedByUser() {
        return processedByUser;
    }

    public void setProcessedByUser(SysUserProfile processedByUser) {
        this.processedByUser = processedByUser;
    }

    public SysUserProfile getCancelledByUser() {
        return cancelledByUser;
    }

    public void setCancelledByUser(SysUserProfile cancelledByUser) {
        this.cancelledByUser = cancelledByUser;
    }

    public CustomerLink getCustomerLink() {
        return customerLink;
    }

    public void setCustomerLink(CustomerLink customerLink) {
        this.customerLink = customerLink;
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public int getNewStopNumber() {
        return newStopNumber;
    }

    public void setNewStopNumber(int newStopNumber) {
        this.newStopNumber = newStopNumber;
    }
}
