package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Activity;

/**
 * An activity of a customer (CUSTOMERACTIVITY): the business unit that processes the customer's
 * goods of the activity, and the business unit that does the work inside it (its internal
 * processing business unit).
 */
public class CustomerActivities extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Customer customer;
    private Activity activity;
    private BusinessUnit processBusinessUnit;
    private BusinessUnit internalProcessingBU;

    public CustomerActivities() {
        super();
    }

    public CustomerActivities(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        customer = null;
        activity = null;
        processBusinessUnit = null;
        internalProcessingBU = null;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public BusinessUnit getProcessBusinessUnit() {
        return processBusinessUnit;
    }

    public void setProcessBusinessUnit(BusinessUnit processBusinessUnit) {
        this.processBusinessUnit = processBusinessUnit;
    }

    public BusinessUnit getInternalProcessingBU() {
        return internalProcessingBU;
    }

    public void setInternalProcessingBU(BusinessUnit internalProcessingBU) {
        this.internalProcessingBU = internalProcessingBU;
    }
}
