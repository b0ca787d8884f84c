package obvatia.forms.customer;

import obvatia.swing.JABSDateField;

/**
 * A field for a delivery date of a customer: the customer, department and distribution point whose
 * deliveries the date is of are kept with it, for the date's checks (the form's invoice date).
 */
public class JABSDateFieldDelivery extends JABSDateField {

    public final static long serialVersionUID = 1L;

    private long customerID = -1;
    private long departmentID = -1;
    private long distributionPointID = -1;

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    public void setDepartmentID(long departmentID) {
        this.departmentID = departmentID;
    }

    public void setDistributionPointID(long distributionPointID) {
        this.distributionPointID = distributionPointID;
    }
}
