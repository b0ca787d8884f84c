/*
 * Reads and writes a customer's preparation charges as child rows through the PDPOChild base,
 * whose constructor receives the insert, update and delete statements. The shared read turns one
 * row of SELECT, left-joined to REASONCODE, into a CustomerPrepCharge. loadAll uses it for all
 * charges of a customer in start date order, and load uses it to copy the fields into an existing
 * object. create and store fill the base's prepared statements: key and parent id, then bindValues
 * for the five value columns, with the system user and the current time as audit stamp.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerPrepCharge;
import obvatia.bl.garment.ReasonCode;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CUSTOMERPREPCHARGE, the prices a customer pays for preparing emblems, child
 * rows of the customer: from a start date on, for a reason code or (none) for any reason.
 */
@Repository
@Scope("prototype")
public class PDCustomerPrepCharge extends PDPOChild<CustomerPrepCharge> {

    /**
     * The left join keeps charges without a reason code; their columns 4 to 6 then come back null.
     */
    private static final String SELECT = "select p.customerprepcharge_id, p.startdate, p.price, p.reasoncode_id, r.code, r.description,"
            + " p.systemuser_id, p.timestamp, p.customer_id from CUSTOMERPREPCHARGE p left join REASONCODE r on r.reasoncode_id = p.reasoncode_id";

    public PDCustomerPrepCharge() {
        super("insert into CUSTOMERPREPCHARGE (customerprepcharge_id, customer_id, startdate, price, reasoncode_id, systemuser_id, timestamp)"
                + " values (?, ?, ?, ?, ?, ?, ?)", "update CUSTOMERPREPCHARGE set customer_id = ?, startdate = ?, price = ?, reasoncode_id = ?,"
                + " systemuser_id = ?, timestamp = ? where customerprepcharge_id = ?", "delete from CUSTOMERPREPCHARGE where customerprepcharge_id = ?");
        // LOAD is set after the super call and reuses SELECT, so load reads the same nine columns
        // as loadAll.
        LOAD = SELECT + " where p.customerprepcharge_id = ?";
    }

    private static CustomerPrepCharge read(ResultSet rs) throws SQLException {
        CustomerPrepCharge charge = new CustomerPrepCharge(rs.getLong(1));
        charge.setStartDate(rs.getDate(2));
        charge.setPrice(rs.getDouble(3));
        // A null reasoncode_id means a charge for any reason, so no ReasonCode is built and the
        // charge's reason is left as constructed.
        if (rs.getObject(4) != null) {
            ReasonCode reason = new ReasonCode(rs.getLong(4));
            reason.setCode(rs.getString(5));
            reason.setDescription(rs.getString(6));
            charge.setReasonCode(reason);
        }
        charge.setSystemUserID(rs.getLong(7));
        charge.setTimestamp(rs.getTimestamp(8));
        charge.setCustomerID(rs.getLong(9));
        return charge;
    }

    @Override
    public ArrayList<CustomerPrepCharge> loadAll(long parentID) throws ServerArchipelException {
        ArrayList<CustomerPrepCharge> charges = new ArrayList<CustomerPrepCharge>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + " where p.customer_id = ? order by p.startdate");
            stmt.setLong(1, parentID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                charges.add(read(rs));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Preparation charges of customer " + parentID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return charges;
    }

    @Override
    public void load(CustomerPrepCharge po, boolean logNoDataFound) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(LOAD);
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            // A missing row becomes an SQLException carrying NO_DATA_FOUND as vendor code, so the
            // catch below can tell it from other failures.
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            // The fields are copied onto po rather than replacing it, so the caller's reference
            // sees the loaded values; its id is not touched.
            CustomerPrepCharge read = read(rs);
            po.setStartDate(read.getStartDate());
            po.setPrice(read.getPrice());
            po.setReasonCode(read.getReasonCode());
            po.setSystemUserID(read.getSystemUserID());
            po.setTimestamp(read.getTimestamp());
            po.setCustomerID(read.getCustomerID());
        } catch (Exception ex) {
            // When logNoDataFound is false a missing row is dropped silently and po keeps its
            // previous values; every other exception still goes to the handler.
            if (logNoDataFound || !(ex instanceof SQLException)
                    || ((SQLException) ex).getErrorCode() != ExceptionHandlerServer.NO_DATA_FOUND) {
                ExceptionHandlerServer.handle(ex, "Preparation charge " + po.getID());
            }
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public long create(PreparedStatement stmt, long parentID, CustomerPrepCharge po, long sysUserID) throws SQLException {
        // Insert parameters: 1 the new id, 2 the customer, 3 to 7 from bindValues, in the column
        // order of the insert statement.
        long id = getTableNextID("CUSTOMERPREPCHARGE");
        stmt.setLong(1, id);
        stmt.setLong(2, parentID);
        bindValues(stmt, 3, po, sysUserID);
        stmt.executeUpdate();
        return id;
    }

    @Override
    public void store(PreparedStatement stmt, long parentID, CustomerPrepCharge po, long sysUserID) throws SQLException {
        // Update parameters: 1 the customer, 2 to 6 from bindValues, 7 the key of the where
        // clause; zero updated rows mean the charge is gone and raise NO_DATA_FOUND.
        stmt.setLong(1, parentID);
        bindValues(stmt, 2, po, sysUserID);
        stmt.setLong(7, po.getID());
        if (stmt.executeUpdate() == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    private static void bindValues(PreparedStatement stmt, int index, CustomerPrepCharge po, long sysUserID) throws SQLException {
        stmt.setDate(index++, po.getStartDate());
        stmt.setDouble(index++, po.getPrice());
        // Bound as a typed NULL so the column is empty when the charge applies to any reason.
        if (po.getReasonCode() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, po.getReasonCode().getID());
        }
        stmt.setLong(index++, sysUserID);
        // The last slot takes the current time; index is not incremented because nothing follows.
        stmt.setTimestamp(index, new Timestamp(System.currentTimeMillis()));
    }

    @Override
    public long getParentID(PersistentObject po) {
        // The cast means only CustomerPrepCharge objects may be passed here.
        return ((CustomerPrepCharge) po).getCustomerID();
    }

    @Override
    public String getErrorMessage(PersistentObject po) {
        return "Preparation charge " + po.getID();
    }
}
