package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.Plant;

import java.sql.Date;

/**
 * A line of the hive log: what happened to the bulk-packing hive of a route (type 3 a mat stored, 4 a
 * product shorted), who stored the mats and which customer went short.
 */
public class HiveLog extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Route route;
    private int type;
    private SysUserProfile storedByUser;
    /** Null when no customer went short. */
    private Customer shortedCustomer;
    private Plant plant;
    private Date loggedDate;

    public HiveLog() {
        super();
    }

    public HiveLog(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SysUserProfile getStoredByUser() {
        return storedByUser;
    }

    public void setStoredByUser(SysUserProfile storedByUser) {
        this.storedByUser = storedByUser;
    }

    public Customer getShortedCustomer() {
        return shortedCustomer;
    }

    public void setShortedCustomer(Customer shortedCustomer) {
        this.shortedCustomer = shortedCustomer;
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public Date getLoggedDate() {
        return loggedDate;
    }

    public void setLoggedDate(Date loggedDate) {
        this.loggedDate = loggedDate;
    }
}
