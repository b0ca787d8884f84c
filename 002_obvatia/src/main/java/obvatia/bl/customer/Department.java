package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * A department of a customer, numbered per customer.
 */
public class Department extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private long number;

    public Department() {
        super();
    }

    public Department(long id) {
        super(id);
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    /** The customer the department belongs to. */
    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /** The occupancy (e.g. beds in use) that a Linen Assistant handheld records. */
    private int occupancy;

    public int getOccupancy() {
        return occupancy;
    }

    public void setOccupancy(int occupancy) {
        this.occupancy = occupancy;
    }

    /** Whether the department is packed in standard amounts (whole bundles). */
    private boolean standardPackAmount;

    public boolean isStandardPackAmount() {
        return standardPackAmount;
    }

    public void setStandardPackAmount(boolean standardPackAmount) {
        this.standardPackAmount = standardPackAmount;
    }

    private CostCenter costCenter;
    private boolean active;

    public CostCenter getCostCenter() {
        return costCenter;
    }

    public void setCostCenter(CostCenter costCenter) {
        this.costCenter = costCenter;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
