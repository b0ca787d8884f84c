package obvatia.bl.billing;

import java.sql.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Truck;

/**
 * A safety check asked for a truck (SAFETYCHECKPERTRUCK), with the date it was last answered; the maximum date while it never was.
 */
public class SafetyCheckPerTruck extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Truck truck;
    private SafetyCheck safetyCheck;
    private Date lastCheckDate;

    public SafetyCheckPerTruck() {
        super();
    }

    public SafetyCheckPerTruck(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        truck = null;
        safetyCheck = null;
        lastCheckDate = null;
    }

    public Truck getTruck() {
        return truck;
    }

    public void setTruck(Truck truck) {
        this.truck = truck;
    }

    public SafetyCheck getSafetyCheck() {
        return safetyCheck;
    }

    public void setSafetyCheck(SafetyCheck safetyCheck) {
        this.safetyCheck = safetyCheck;
    }

    public Date getLastCheckDate() {
        return lastCheckDate;
    }

    public void setLastCheckDate(Date lastCheckDate) {
        this.lastCheckDate = lastCheckDate;
    }
}
