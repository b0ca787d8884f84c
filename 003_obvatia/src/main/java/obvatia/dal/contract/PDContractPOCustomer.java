/*
 * Links contract purchase orders to customers for periods in CONTRACTPOCUSTOMER. create inserts a
 * link with an ID from CONTRACTPOCUSTOMER_SEQ, and removeContractPOCustomer deletes every link
 * between one order and one customer. Both reads go through read with the shared SELECT. read
 * binds the purchase order ID first and then any customer IDs, so the SQL it receives must have
 * its placeholders in that order.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractPOCustomer;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dto.contract.DTOContractPurchaseOrderCustomer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CONTRACTPOCUSTOMER, the links of contract purchase orders to the
 * customers of their contract, each for a period.
 */
@Repository
@Scope("prototype")
public class PDContractPOCustomer implements IPDContractPOCustomer {

    /**
     * The purchase order placeholder is the first one in SELECT; callers append only further
     * conditions and an order by.
     */
    private static final String SELECT = "select customer_id, startdate, enddate from CONTRACTPOCUSTOMER where contractpurchaseorder_id = ?";

    @Override
    public void create(ContractPOCustomer cpoc) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            Connection con = Transaction.getConnection();
            // The ID is drawn on the same connection as the insert.
            long id = nextID(con);
            stmt = con.prepareStatement("insert into CONTRACTPOCUSTOMER (contractpocustomer_id, contractpurchaseorder_id, customer_id,"
                    + " startdate, enddate, systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?, ?)");
            stmt.setLong(1, id);
            // The ID of cpoc is written as the purchase order ID; the link's own ID comes from the
            // sequence.
            stmt.setLong(2, cpoc.getID());
            stmt.setLong(3, cpoc.getContractCustomer().getID());
            stmt.setDate(4, cpoc.getStartDateContractPOCustomer());
            stmt.setDate(5, cpoc.getEndDateContractPOCustomer());
            stmt.setLong(6, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Create customer " + cpoc.getContractCustomer().getID() + " of purchase order " + cpoc.getID());
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void removeContractPOCustomer(long cpoID, long customerID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "delete from CONTRACTPOCUSTOMER where contractpurchaseorder_id = ? and customer_id = ?");
            stmt.setLong(1, cpoID);
            stmt.setLong(2, customerID);
            // This deletes all periods of this customer on this order, not just one.
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Remove customer " + customerID + " of purchase order " + cpoID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public ArrayList<DTOContractPurchaseOrderCustomer> getContractPOCustomerDTOs(long cpoID) throws ServerArchipelException {
        return read(SELECT + " order by startdate", cpoID, Collections.<Long>emptyList());
    }

    @Override
    public ArrayList<DTOContractPurchaseOrderCustomer> getContractPOCustomerDTOsForGivenCustomers(long cpoID, List<Long> customerIDs)
            throws ServerArchipelException {
        // An empty list returns early, because "in ()" would not be valid SQL.
        if (customerIDs.isEmpty())
            return new ArrayList<DTOContractPurchaseOrderCustomer>();
        // The method builds one placeholder per ID; three customers give "in (?, ?, ?)", bound at
        // indexes 2 to 4 after the order ID.
        return read(SELECT + " and customer_id in (" + String.join(", ", Collections.nCopies(customerIDs.size(), "?")) + ") order by startdate",
                cpoID, customerIDs);
    }

    private ArrayList<DTOContractPurchaseOrderCustomer> read(String sql, long cpoID, List<Long> customerIDs) throws ServerArchipelException {
        ArrayList<DTOContractPurchaseOrderCustomer> customers = new ArrayList<DTOContractPurchaseOrderCustomer>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            // Index 1 is the purchase order, and the customer IDs follow in list order, matching
            // the placeholders the caller built.
            int index = 1;
            stmt.setLong(index++, cpoID);
            for (Long customerID : customerIDs)
                stmt.setLong(index++, customerID);
            rs = stmt.executeQuery();
            while (rs.next())
                customers.add(new DTOContractPurchaseOrderCustomer(rs.getLong(1), rs.getDate(2), rs.getDate(3)));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Customers of purchase order " + cpoID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return customers;
    }

    /**
     * Returns the next value of CONTRACTPOCUSTOMER_SEQ; try-with-resources closes the statement
     * and the result set.
     */
    private static long nextID(Connection con) throws Exception {
        try (PreparedStatement stmt = con.prepareStatement("select CONTRACTPOCUSTOMER_SEQ.nextval from dual");
                ResultSet rs = stmt.executeQuery()) {
            rs.next();
            return rs.getLong(1);
        }
    }
}
