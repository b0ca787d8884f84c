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
}
