/*
 * Holds one locker record: its customer, number, status code, the wearer employment it is linked
 * to, and bank and position strings. All members are plain stored values, and fillDefaultValues
 * sets nothing.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A locker at a customer's site (LOCKER) into which a wearer's clean garments are put.
 */
public class Locker extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public Locker() {
        super();
    }

    public Locker(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    private Customer customer;
    private String lockerNumber;
    /**
     * Short status code; GarmentService in this document writes 0 here, together with clearing the
     * wearer link, when it frees a locker.
     */
    private short lockerStatus;
    /**
     * Linked employment, null when none; GarmentService clears the link by wearer_id, treating the
     * employment's ID as the wearer's.
     */
    private WearerEmployment connectedWearerEmp;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getLockerNumber() {
        return lockerNumber;
    }

    public void setLockerNumber(String lockerNumber) {
        this.lockerNumber = lockerNumber;
    }

    public short getLockerStatus() {
        return lockerStatus;
    }

    public void setLockerStatus(short lockerStatus) {
        this.lockerStatus = lockerStatus;
    }

    public WearerEmployment getConnectedWearerEmp() {
        return connectedWearerEmp;
    }

    public void setConnectedWearerEmp(WearerEmployment connectedWearerEmp) {
        this.connectedWearerEmp = connectedWearerEmp;
    }

    /** the bank of lockers it stands in */
    private String bank;

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    /** its number in the bank */
    private String locker;

    public String getLocker() {
        return locker;
    }

    public void setLocker(String locker) {
        this.locker = locker;
    }
}
