/*
 * A plain persistent record with no logic: each field has its own getter and setter, and no setter
 * checks or relates one value to another. A new scan, from either constructor, holds null in every
 * field until its setters run.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.garment.Stay;
import obvatia.bl.scan.TransactionType;

import java.sql.Timestamp;

/**
 * A scan of a container: its transaction type, the stay it went to and came from, the route control
 * it was loaded on, the workstation and the time.
 */
public class ContainerScan extends PersistentObject {

    /**
     * Kept at 1: changing it makes serialized scans written under the old value fail to
     * deserialize.
     */
    public final static long serialVersionUID = 1L;

    private Container container;
    private TransactionType transactionType;
    private Stay stay;
    /**
     * Nothing ties prevStay to stay, so the caller sets both, and they may be equal or null.
     */
    private Stay prevStay;
    /** Null when the scan is about no route control. */
    private RouteControl routeControl;
    private Workstation workstation;
    private Timestamp scanTimestamp;

    public ContainerScan() {
        super();
    }

    /**
     * Passes the id on to PersistentObject; every scan field stays null.
     */
    public ContainerScan(long id) {
        super(id);
    }

    /**
     * Empty on purpose for this class: a scan has no defaults, so calling it leaves every field as
     * it was.
     */
    public void fillDefaultValues() {
    }

    public Container getContainer() {
        return container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public Stay getStay() {
        return stay;
    }

    public void setStay(Stay stay) {
        this.stay = stay;
    }

    public Stay getPrevStay() {
        return prevStay;
    }

    public void setPrevStay(Stay prevStay) {
        this.prevStay = prevStay;
    }

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    public Workstation getWorkstation() {
        return workstation;
    }

    public void setWorkstation(Workstation workstation) {
        this.workstation = workstation;
    }

    public Timestamp getScanTimestamp() {
        return scanTimestamp;
    }

    public void setScanTimestamp(Timestamp scanTimestamp) {
        this.scanTimestamp = scanTimestamp;
    }
}
