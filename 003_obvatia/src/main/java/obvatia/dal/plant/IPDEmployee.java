package obvatia.dal.plant;

import obvatia.bl.plant.Employee;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the employees (EMPLOYEE).
 */
public interface IPDEmployee {

    /**
     * @return the employee with the number; null when there is none
     */
    public Employee getEmployeeByNumber(long employeeNumber) throws ServerArchipelException;

    /**
     * Loads the employee, found by its ID: its number and name.
     */
    public void loadInfo(Employee employee) throws ServerArchipelException;
}
