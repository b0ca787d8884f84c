/*
 * Maps garment dispensers between the GARMENTDISPENSER table and GarmentDispenser objects for the
 * PersistenceDelegate flow, which is given the CREATE, STORE, LOAD and REMOVE statements set in
 * the constructor and calls create, store and loadInfo with them. The private bind and read
 * helpers hold the column order used for writing and reading, so the statements and these helpers
 * must change together. The finder methods reuse SELECT and read through SQLQueries, each
 * filtering by customer, and most sort by code.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.GarmentDispenser;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.SQLQueries;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the GARMENTDISPENSER table.
 */
@Repository
@Scope("prototype")
public class PDGarmentDispenser extends PersistenceDelegate<GarmentDispenser> implements IPDGarmentDispenser {

    /**
     * Lists the five columns that read consumes; the trailing space lets a where or order by
     * clause be appended directly.
     */
    private static final String SELECT = "select garmentdispenser_id, customer_id, code, dispensernumber, usesecondaryid"
            + " from GARMENTDISPENSER ";

    public PDGarmentDispenser() {
        // Seven placeholders: the new ID first, then the six values that bind writes from index 2.
        CREATE = "insert into GARMENTDISPENSER (garmentdispenser_id, customer_id, code, dispensernumber, usesecondaryid,"
                + " systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?, ?)";
        // The six bind values come first and the ID last, so store binds from 1 and puts the ID at
        // the index bind returns, which is 7.
        STORE = "update GARMENTDISPENSER set customer_id = ?, code = ?, dispensernumber = ?, usesecondaryid = ?, systemuser_id = ?,"
                + " timestamp = ? where garmentdispenser_id = ?";
        LOAD = SELECT + "where garmentdispenser_id = ?";
        REMOVE = "delete from GARMENTDISPENSER where garmentdispenser_id = ?";
    }

    /**
     * Binds customer, code, dispenser number, the secondary-ID flag as "Y" or "N", the user and
     * the current time from index on, and returns the next free index: from 1 it returns 7, from 2
     * it returns 8. gd must have a customer, since its ID is read without a null check.
     */
    private static int bind(PreparedStatement stmt, int index, GarmentDispenser gd, long sysUserID) throws SQLException {
        stmt.setLong(index++, gd.getCustomer().getID());
        stmt.setString(index++, gd.getCode());
        stmt.setString(index++, gd.getDispenserNumber());
        stmt.setString(index++, gd.isUseSecondaryID() ? "Y" : "N");
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * The customer becomes a new Customer carrying only its ID, and any flag value other than "Y",
     * null included, reads as false.
     */
    private static GarmentDispenser read(ResultSet rs, GarmentDispenser gd) throws SQLException {
        gd.setID(rs.getLong("garmentdispenser_id"));
        gd.setCustomer(new Customer(rs.getLong("customer_id")));
        gd.setCode(rs.getString("code"));
        gd.setDispenserNumber(rs.getString("dispensernumber"));
        gd.setUseSecondaryID("Y".equals(rs.getString("usesecondaryid")));
        return gd;
    }

    @Override
    public void store(PreparedStatement stmt, GarmentDispenser obj, long sysUserID) throws Exception {
        // bind fills placeholders 1 to 6 and returns 7, the where placeholder of STORE.
        stmt.setLong(bind(stmt, 1, obj, sysUserID), obj.getID());
        // No updated row means the ID is not in the table, which is reported as a SQLException
        // carrying NO_DATA_FOUND.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, GarmentDispenser obj, long sysUserID) throws Exception {
        // The ID is reserved before the insert and written to obj only after execute returns, so a
        // failed insert leaves obj's ID unchanged.
        long id = getTableNextID("GARMENTDISPENSER");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        obj.setID(id);
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, GarmentDispenser obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // An unknown ID raises NO_DATA_FOUND instead of leaving obj untouched.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            // Only the result set is closed here; the statement is passed in and stays with the
            // caller.
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(GarmentDispenser obj) throws ServerArchipelException {
    }

    /**
     * @param criteria "customer": the customer's ID
     */
    @Override
    public ArrayList<GarmentDispenser> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // With no criteria or no "customer" value, every dispenser is listed, sorted by customer
        // and then code.
        Object customerID = criteria == null ? null : criteria.getEqualsValue("customer");
        if (customerID == null)
            return SQLQueries.list(SELECT + "order by customer_id, code", rs -> read(rs, new GarmentDispenser()));
        return SQLQueries.list(SELECT + "where customer_id = ? order by code", rs -> read(rs, new GarmentDispenser()), customerID);
    }

    @Override
    public String getFirstGarmentDispenserCode(long customerID, boolean customerPool) throws ServerArchipelException {
        // customerPool adds the customerpool = 'Y' filter; the result is the value
        // SQLQueries.stringValue gives for this code-ordered query.
        return SQLQueries.stringValue("select code from GARMENTDISPENSER where customer_id = ?"
                + (customerPool ? " and customerpool = 'Y'" : "") + " order by code", customerID);
    }

    @Override
    public String getFirstGarmentDispenserCodeFromWearer(long wearerID) throws ServerArchipelException {
        // The wearer's dispenser is reached through WEARER.garmentdispenser_id, so a wearer
        // without a matching dispenser row yields no code.
        return SQLQueries.stringValue("select gd.code from WEARER w join GARMENTDISPENSER gd on gd.garmentdispenser_id = w.garmentdispenser_id"
                + " where w.wearer_id = ?", wearerID);
    }

    @Override
    public GarmentDispenser getGarmentDispenserForCode(long customerID, String code) throws ServerArchipelException {
        return SQLQueries.first(SELECT + "where customer_id = ? and code = ?", rs -> read(rs, new GarmentDispenser()), customerID, code);
    }

    @Override
    public GarmentDispenser getGarmentDispenserForCustomer(long customerID) throws ServerArchipelException {
        return SQLQueries.first(SELECT + "where customer_id = ? order by code", rs -> read(rs, new GarmentDispenser()), customerID);
    }

    @Override
    public GarmentDispenser getGarmentDispenserForCustomerPool(long customerID) throws ServerArchipelException {
        return SQLQueries.first(SELECT + "where customer_id = ? and customerpool = 'Y' order by code", rs -> read(rs, new GarmentDispenser()),
                customerID);
    }

    @Override
    public GarmentDispenser getGarmentDispenserForDeliveryPoint(long customerID, long deliveryPointID) throws ServerArchipelException {
        return SQLQueries.first(SELECT + "where customer_id = ? and deliverypoint_id = ? order by code", rs -> read(rs, new GarmentDispenser()),
                customerID, deliveryPointID);
    }

    @Override
    public ArrayList<GarmentDispenser> getGarmentDispensersForInitialUpload(long customerID, String minCode, String maxCode)
            throws ServerArchipelException {
        // Each limit is bound twice because "? is null or code >= ?" uses two placeholders, and a
        // null first one switches its test off. Example: minCode " A1 " and maxCode "" give code
        // >= 'A1' with no upper bound.
        return SQLQueries.list(SELECT + "where customer_id = ? and (? is null or code >= ?) and (? is null or code <= ?) order by code",
                rs -> read(rs, new GarmentDispenser()), customerID, empty(minCode), empty(minCode), empty(maxCode), empty(maxCode));
    }

    /**
     * Trims a limit and maps null or all-blank input to null, meaning no limit.
     */
    private static String empty(String code) {
        return code == null || code.trim().isEmpty() ? null : code.trim();
    }

    @Override
    public int getInterfaceTypeGarmentDispenser(long customerID) throws ServerArchipelException {
        return (int) SQLQueries.longValue("select interfacetype from CUSTOMERGARMENTDISPENSER where customergarmentdispenser_id = ?", 0, customerID);
    }

    @Override
    public List<GarmentDispenser> getSpecificWnCGarmentDispensers(long customerID) throws ServerArchipelException {
        return SQLQueries.list(SELECT + "where customer_id = ? and specificwnc = 'Y' order by code", rs -> read(rs, new GarmentDispenser()),
                customerID);
    }

    @Override
    public boolean hasGarmentDispenserForSecondaryID(long customerID) throws ServerArchipelException {
        // True when the customer has at least one dispenser whose usesecondaryid is 'Y'.
        return SQLQueries.exists("select 1 from GARMENTDISPENSER where customer_id = ? and usesecondaryid = 'Y'", customerID);
    }
}
