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

    /**
     * @return the driver of the route control; null when it has none
     */
    public Employee getRCDriver(long routeControlID) throws ServerArchipelException;

    /**
     * @return the employee of the number in the plant; null when none
     */
    public Employee getEmployeeForReliefDriverAndPlant(long employeeNumber, long plantID) throws ServerArchipelException;
}
