/*
 * Reads contracts from CONTRACT and the customers of a contract from CONTRACTCUSTOMER, on the
 * connection of the current Transaction. Each method maps rows to its result, hands failures to
 * ExceptionHandlerServer.handle and closes result set and statement in finally. The lists start
 * empty, so a failure after which handle returns yields whatever was read so far.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the CONTRACT table and the customers of a contract (CONTRACTCUSTOMER).
 */
@Repository
@Scope("prototype")
public class PDContract implements IPDContract {

    @Override
    public int getPurchaseOrderTypeForCustomer(long customerID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The customer's contract is found through CONTRACTCUSTOMER. If the customer belongs
            // to several contracts, only the first row is used, and the query sets no order for
            // it.
            stmt = Transaction.getConnection().prepareStatement("select c.purchaseordertype from CONTRACT c"
                    + " join CONTRACTCUSTOMER cc on cc.contract_id = c.contract_id where cc.customer_id = ?");
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            // The method returns -1 when the customer is in no contract.
            return rs.next() ? rs.getInt(1) : -1;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Purchase order type of customer " + customerID);
            // It also returns -1 when handle returns after a failure, so callers cannot tell this
            // apart from a customer with no contract.
            return -1;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public ArrayList<Contract> getAllContracts() throws ServerArchipelException {
        ArrayList<Contract> contracts = new ArrayList<Contract>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The audit columns, system user and timestamp, are loaded as well, and the contracts
            // come back ordered by code.
            stmt = Transaction.getConnection().prepareStatement(
                    "select contract_id, code, description, purchaseordertype, systemuser_id, timestamp from CONTRACT order by code");
            rs = stmt.executeQuery();
            while (rs.next()) {
                Contract contract = new Contract(rs.getLong(1));
                contract.setCode(rs.getString(2));
                contract.setDescription(rs.getString(3));
                contract.setPurchaseOrderType(rs.getInt(4));
                contract.setSystemUserID(rs.getLong(5));
                contract.setTimestamp(rs.getTimestamp(6));
                contracts.add(contract);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Contracts");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return contracts;
    }

    @Override
    public ArrayList<Long> getCustomerIDsOfContract(long contractID) throws ServerArchipelException {
        ArrayList<Long> customerIDs = new ArrayList<Long>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select customer_id from CONTRACTCUSTOMER where contract_id = ? order by customer_id");
            stmt.setLong(1, contractID);
            rs = stmt.executeQuery();
            // The customer IDs come back in ascending order.
            while (rs.next())
                customerIDs.add(rs.getLong(1));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Customers of contract " + contractID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return customerIDs;
    }
}
