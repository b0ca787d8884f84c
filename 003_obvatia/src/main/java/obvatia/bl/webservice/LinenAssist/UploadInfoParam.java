/*
 * Holds one customer id, a day number and the array of department counts as a serializable bean
 * set through plain accessors.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;

/**
 * The counts a Linen Assistant handheld uploads for one customer and day (file version 2).
 */
public class UploadInfoParam implements Serializable {

    private long customerID;
    private int dayNumber;
    /**
     * Null until setDepartments runs. The setter keeps the caller's array rather than a copy, so
     * changes through either reference are shared.
     */
    private DepartmentUploadParam[] departments;

    private static final long serialVersionUID = 1L;

    public UploadInfoParam() {
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public DepartmentUploadParam[] getDepartments() {
        return departments;
    }

    public void setDepartments(DepartmentUploadParam[] departments) {
        this.departments = departments;
    }
}
