/*
 * Finds the contract that runs for a customer on a given day, today by default, and maps its row
 * to a ContractsPerCustomer with its code, purchase order and sales person.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.bl.plant.Employee;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CONTRACTSPERCUSTOMER: a contract runs from its start date up to (not
 * including) its end date, without end when it has none.
 */
@Repository
@Scope("prototype")
public class PDContractsPerCustomer implements IPDContractsPerCustomer {

    @Override
    public ContractsPerCustomer getYoungestAndActiveContract(long customerID) throws ServerArchipelException {
        // Today comes from the server clock, so the result is the contract running now.
        return getActiveContract(customerID, new Date(System.currentTimeMillis()));
    }

    @Override
    public ContractsPerCustomer getActiveContract(long customerID, Date date) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The condition startdate <= day and enddate > day means a contract ending on the day
            // no longer counts. Of several running contracts, the latest start wins and, on equal
            // starts, the highest id: on day 10, open contracts started on day 1 and day 5 give
            // the day-5 one.
            stmt = Transaction.getConnection().prepareStatement("select contractspercustomer_id, code, purchaseorder, employee_id"
                    + " from CONTRACTSPERCUSTOMER where customer_id = ? and startdate <= ? and (enddate is null or enddate > ?)"
                    + " order by startdate desc, contractspercustomer_id desc");
            stmt.setLong(1, customerID);
            stmt.setDate(2, date);
            stmt.setDate(3, date);
            rs = stmt.executeQuery();
            // No running contract gives null rather than an exception.
            if (!rs.next())
                return null;
            ContractsPerCustomer contract = new ContractsPerCustomer(rs.getLong(1));
            contract.setCode(rs.getString(2));
            contract.setPurchaseOrder(rs.getString(3));
            long employeeID = rs.getLong(4);
            // wasNull tells a missing employee apart from id 0; a missing one leaves no sales
            // person.
            contract.setSalesPerson(rs.wasNull() ? null : new Employee(employeeID));
            return contract;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Contract of customer " + customerID);
            // If the handler returns instead of throwing, the caller also gets null.
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
