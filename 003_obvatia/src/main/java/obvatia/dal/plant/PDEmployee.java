/*
 * Reads employees from EMPLOYEE by number, by id, as the driver of a route control, or by number
 * within a plant. The last two resolve an employee id with one query and then fill it through
 * loadInfo, so all three id-based paths share one mapping of number and name. It writes nothing
 * and does not extend the persistence delegate base.
 */
package obvatia.dal.plant;

import obvatia.dal.SQLQueries;
import obvatia.bl.plant.Employee;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for EMPLOYEE, the employees known by their employee number.
 */
@Repository
@Scope("prototype")
public class PDEmployee implements IPDEmployee {

    @Override
    public Employee getEmployeeByNumber(long employeeNumber) throws ServerArchipelException {
        Employee employee = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select employee_id, employeenumber, name from EMPLOYEE"
                    + " where employeenumber = ?");
            stmt.setLong(1, employeeNumber);
            rs = stmt.executeQuery();
            // With no order by, when several employees share the number, the first row the
            // database returns is used; when there is none, the result is null.
            if (rs.next()) {
                employee = new Employee(rs.getLong(1));
                employee.setEmployeeNumber(rs.getLong(2));
                employee.setName(rs.getString(3));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Employee " + employeeNumber);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return employee;
    }

    @Override
    public void loadInfo(Employee employee) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select employeenumber, name from EMPLOYEE where employee_id = ?");
            stmt.setLong(1, employee.getID());
            rs = stmt.executeQuery();
            // An unknown id becomes an SQLException with the NO_DATA_FOUND vendor code, which is
            // passed to the handler.
            if (!rs.next())
                throw new java.sql.SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            employee.setEmployeeNumber(rs.getLong(1));
            employee.setName(rs.getString(2));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Employee " + employee.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }


    @Override
    public Employee getRCDriver(long routeControlID) throws ServerArchipelException {
        // The route control names a system user as its driver, and the employee comes from that
        // system user's row. -1 is the fallback when nothing is found, and the check below turns
        // it into null.
        long id = SQLQueries.longValue("select su.employee_id from ROUTECONTROL rc join SYSTEMUSER su on su.systemuser_id = rc.driversystemuser_id"
                + " where rc.routecontrol_id = ?", -1L, routeControlID);
        if (id == -1)
            return null;
        Employee employee = new Employee(id);
        loadInfo(employee);
        return employee;
    }

    @Override
    public Employee getEmployeeForReliefDriverAndPlant(long employeeNumber, long plantID) throws ServerArchipelException {
        // Number and plant together select the employee; with no match, the -1 fallback yields
        // null.
        long id = SQLQueries.longValue("select employee_id from EMPLOYEE where employeenumber = ? and plant_id = ?", -1L, employeeNumber, plantID);
        if (id == -1)
            return null;
        Employee employee = new Employee(id);
        loadInfo(employee);
        return employee;
    }
}
