package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A reference from history records to a customer (CUSTOMER_LINK row). Its id is the customer's
 * id, so a link is made from the customer's id alone.
 */
public class CustomerLink extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public CustomerLink(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    /**
     * @return the customer linked, known by its id only
     */
    public Customer getCustomer() {
        return new Customer(getID());
    }
}
