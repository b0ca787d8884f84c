package obvatia.dal.customer;

import obvatia.bl.customer.Department;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the customers' departments.
 */
public interface IPDDepartment {

    public void load(Department department) throws ServerArchipelException;

    public void loadInfo(Department department) throws ServerArchipelException;

    public void store(Department department) throws ServerArchipelException;

    /**
     * Writes the department's occupancy.
     */
    public void storeInfo(Department department) throws ServerArchipelException;

    /**
     * @return the customer's department with the lowest number; -1 when it has none
     */
    public long getFirstDepartmentIdForCustomer(long customerID) throws ServerArchipelException;
}
