/*
 * Records one answer to a safety check for a truck as a persistent bean: the check, the truck, the
 * date and whether maintenance is needed.
 */
package obvatia.bl.billing;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Truck;

/**
 * A safety check answered for a truck on a route (SAFETYCHECKHISTORY): the date and whether the truck
 * needs maintenance for it.
 */
public class SafetyCheckHistory extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Date checkDate;
    private Truck truck;
    private SafetyCheck safetyCheck;
    /**
     * True when the answer called for maintenance; false by default.
     */
    private boolean needsMaintenance;

    /**
     * This class has only a no-argument constructor, so unlike the other persistent classes here
     * an id cannot be given at construction.
     */
    public SafetyCheckHistory() {
        super();
    }

    /**
     * Resets all four fields explicitly and does not call super.fillDefaultValues, which
     * SafetyCheck does call.
     */
    public void fillDefaultValues() {
        checkDate = null;
        truck = null;
        safetyCheck = null;
        needsMaintenance = false;
    }

    public Date getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(Date checkDate) {
        this.checkDate = checkDate;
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

    public boolean isNeedsMaintenance() {
        return needsMaintenance;
    }

    public void setNeedsMaintenance(boolean needsMaintenance) {
        this.needsMaintenance = needsMaintenance;
    }
}
