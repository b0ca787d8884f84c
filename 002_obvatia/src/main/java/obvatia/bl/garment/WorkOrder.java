package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;

/**
 * A work order of a customer (WORKORDER): work to be done for a distribution point of the customer,
 * whose delivery notes may be invoiced directly.
 */
public class WorkOrder extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Customer customer;
    private DistributionPoint distributionPoint;

    public WorkOrder() {
        super();
    }

    public WorkOrder(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        customer = null;
        distributionPoint = null;
    }

    public Customer getCustomer() {
        return customer;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }
}
