package obvatia.dal.customer;

import java.util.ArrayList;
import obvatia.bl.customer.Department;
import obvatia.exceptions.ExhaustedResultSetException;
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

    /**
     * @return the customer's department of the number (a text of digits); null when there is none
     */
    public Department getDepartmentByNumberForGD(long customerID, String departmentNumber) throws ServerArchipelException;

    /**
     * @param onlyActive whether only the active departments count
     * @return the ID of the customer's department of the lowest number
     * @throws ExhaustedResultSetException when the customer has none
     */
    public long getFirstDepartmentOfCustomer(long customerID, boolean onlyActive) throws ServerArchipelException;

    /**
     * @return the customer's departments by number
     */
    public ArrayList getInfoCollection(long customerID, boolean activeOnly) throws ServerArchipelException;

    /**
     * @return the customer's departments as the handheld's Dept records
     */
    public StringBuffer getInfoPDACollection(long customerID) throws ServerArchipelException;
}
