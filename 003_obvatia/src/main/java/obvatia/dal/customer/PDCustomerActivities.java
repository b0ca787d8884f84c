/*
 * Reads customer activity rows through the connection from Transaction.getConnection(). One query
 * returns only the ids of a customer's activities invoiced by one business unit. The other joins
 * each activity row to its customer, activity and two business units and builds full
 * CustomerActivities objects. Both prepare and bind a statement, collect rows into a list, pass
 * any exception to ExceptionHandlerServer.handle and close the result set and statement in
 * finally. readBusinessUnit reads a business unit from three adjacent columns.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Activity;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the CUSTOMERACTIVITY table.
 */
@Repository
@Scope("prototype")
public class PDCustomerActivities implements IPDCustomerActivities {

    @Override
    public ArrayList<Long> getAllActivitiesInvoicedByBU(long customerID, long businessUnitID) throws ServerArchipelException {
        ArrayList<Long> activities = new ArrayList<Long>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Ids come back in ascending order; if no row matches, the list stays empty.
            stmt = Transaction.getConnection().prepareStatement("select customeractivity_id from CUSTOMERACTIVITY where customer_id = ?"
                    + " and invoicebusinessunit_id = ? order by customeractivity_id");
            stmt.setLong(1, customerID);
            stmt.setLong(2, businessUnitID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                activities.add(Long.valueOf(rs.getLong(1)));
            }
        } catch (Exception ex) {
            // If handle returns normally, the method still returns the list, holding whatever rows
            // were read before the failure.
            ExceptionHandlerServer.handle(ex, "Activities of customer " + customerID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return activities;
    }

    @Override
    public ArrayList<CustomerActivities> getCustomerActivities(long customerID) throws ServerArchipelException {
        ArrayList<CustomerActivities> list = new ArrayList<CustomerActivities>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Columns: 1 is the customer activity id, 2 to 4 the customer, 5 to 7 the activity, 8
            // to 10 the process business unit and 11 to 13 the internal processing unit. Because
            // these are inner joins, a row whose activity or either business unit is missing from
            // its table is left out. Rows are sorted by activity code.
            stmt = Transaction.getConnection().prepareStatement("select ca.customeractivity_id, c.customer_id, c.customernumber, c.name,"
                    + " a.activity_id, a.code, a.description, pbu.businessunit_id, pbu.code, pbu.description,"
                    + " ibu.businessunit_id, ibu.code, ibu.description"
                    + " from CUSTOMERACTIVITY ca join CUSTOMER c on c.customer_id = ca.customer_id"
                    + " join ACTIVITY a on a.activity_id = ca.activity_id"
                    + " join BUSINESSUNIT pbu on pbu.businessunit_id = ca.processbusinessunit_id"
                    + " join BUSINESSUNIT ibu on ibu.businessunit_id = ca.internalprocessingbu_id"
                    + " where ca.customer_id = ? order by a.code");
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Each row gets its own Customer object, even though every row has the same
                // customer id.
                CustomerActivities customerActivities = new CustomerActivities(rs.getLong(1));
                Customer customer = new Customer(rs.getLong(2));
                customer.setNumber(rs.getLong(3));
                customer.setName(rs.getString(4));
                customerActivities.setCustomer(customer);
                Activity activity = new Activity(rs.getLong(5));
                activity.setCode(rs.getString(6));
                activity.setDescription(rs.getString(7));
                customerActivities.setActivity(activity);
                // Offset 8 reads columns 8, 9 and 10, and offset 11 reads 11, 12 and 13.
                // Reordering the select list means changing these offsets too.
                customerActivities.setProcessBusinessUnit(readBusinessUnit(rs, 8));
                customerActivities.setInternalProcessingBU(readBusinessUnit(rs, 11));
                list.add(customerActivities);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Activities of customer " + customerID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return list;
    }

    /**
     * @return the business unit whose id, code and description stand from the column on
     */
    private static BusinessUnit readBusinessUnit(ResultSet rs, int column) throws SQLException {
        // column holds the id, and the code and description must come right after it.
        BusinessUnit businessUnit = new BusinessUnit(rs.getLong(column));
        businessUnit.setCode(rs.getString(column + 1));
        businessUnit.setDescription(rs.getString(column + 2));
        return businessUnit;
    }
}
