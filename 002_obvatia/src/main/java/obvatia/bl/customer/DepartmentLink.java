package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A reference from history records to a customer's department (DEPARTMENT_LINK row). Its id is
 * the department's id, so a link is made from the department's id alone.
 */
public class DepartmentLink extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private long departmentNumber;

    public DepartmentLink(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    public long getDepartmentNumber() {
        return departmentNumber;
    }

    public void setDepartmentNumber(long departmentNumber) {
        this.departmentNumber = departmentNumber;
    }
}
