/*
 * Reads, adds and deletes the rows that tie an active stock location to a product and a customer.
 * Every query starts from SELECT, whose joins let read fill in the product's code and the
 * customer's number and name. read depends on SELECT's column order. The constructor sets the
 * inherited CREATE, LOAD and REMOVE SQL. loadInfo binds LOAD's single parameter, and create fills
 * the six INSERT parameters. Rows are never updated in place: store always throws, so a change
 * means removing a row and creating a new one.
 */
package obvatia.dal.scan;

import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.bl.scan.ActiveStockLocationContent;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the ACTIVESTOCKLOCATIONCONTENT table: a product and customer that an
 * active stock location holds, read with the product's code and the customer's number and name.
 */
@Repository
@Scope("prototype")
public class PDActiveStockLocationContent extends PersistenceDelegate<ActiveStockLocationContent>
        implements IPDActiveStockLocationContent {

    /**
     * Ends with a space so that a where clause can be appended directly. Both joins are inner
     * joins, so a row whose product or customer is missing from PRODUCT or CUSTOMER is not
     * returned.
     */
    static final String SELECT = "select t.activestocklocationcontent_id, t.activestocklocation_id, t.product_id, p.code,"
            + " t.customer_id, c.customernumber, c.name, t.systemuser_id, t.timestamp from ACTIVESTOCKLOCATIONCONTENT t"
            + " join PRODUCT p on p.product_id = t.product_id join CUSTOMER c on c.customer_id = t.customer_id ";

    private static final String INSERT = "insert into ACTIVESTOCKLOCATIONCONTENT (activestocklocationcontent_id,"
            + " activestocklocation_id, product_id, customer_id, systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?)";

    public PDActiveStockLocationContent() {
        CREATE = INSERT;
        // LOAD reuses SELECT, so loadInfo reads the same nine columns in the same order as
        // getCollection.
        LOAD = SELECT + "where t.activestocklocationcontent_id = ?";
        REMOVE = "delete from ACTIVESTOCKLOCATIONCONTENT where activestocklocationcontent_id = ?";
    }

    /**
     * Maps one row of SELECT by position, so any change to SELECT's column list needs the same
     * change to these indexes. The product and customer carry only their IDs plus the joined code,
     * number and name.
     */
    static ActiveStockLocationContent read(ResultSet rs) throws SQLException {
        ActiveStockLocationContent content = new ActiveStockLocationContent();
        content.setID(rs.getLong(1));
        content.setActiveStockLocationID(rs.getLong(2));
        Product product = new Product(rs.getLong(3));
        product.setCode(rs.getString(4));
        content.setProduct(product);
        Customer customer = new Customer(rs.getLong(5));
        customer.setNumber(rs.getLong(6));
        customer.setName(rs.getString(7));
        content.setCustomer(customer);
        content.setSystemUserID(rs.getLong(8));
        content.setTimestamp(rs.getTimestamp(9));
        return content;
    }

    /**
     * Inserts the content under the ID.
     * @return the ID
     */
    static long insert(ActiveStockLocationContent content, long id, long sysUserID) throws SQLException {
        // Uses the caller's transaction connection. The try block closes the statement on return
        // or failure but leaves the connection open.
        try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(INSERT)) {
            return insert(stmt, content, id, sysUserID);
        }
    }

    /**
     * The given ID is written as is and returned, so the caller chooses it. The timestamp column
     * gets the current time, not the content's own timestamp.
     */
    private static long insert(PreparedStatement stmt, ActiveStockLocationContent content, long id, long sysUserID)
            throws SQLException {
        stmt.setLong(1, id);
        stmt.setLong(2, content.getActiveStockLocationID());
        stmt.setLong(3, content.getProduct().getID());
        stmt.setLong(4, content.getCustomer().getID());
        stmt.setLong(5, sysUserID);
        stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
        stmt.execute();
        return id;
    }

    @Override
    public void store(PreparedStatement stmt, ActiveStockLocationContent obj, long sysUserID) throws Exception {
        throw new SQLException("A location's product and customer is added or deleted, not changed");
    }

    @Override
    public long create(PreparedStatement stmt, ActiveStockLocationContent obj, long sysUserID) throws Exception {
        // The ID comes from getTableNextID for this table just before the insert, on the same
        // transaction connection.
        return insert(stmt, obj, getTableNextID(Transaction.getConnection(), "ACTIVESTOCKLOCATIONCONTENT"), sysUserID);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, ActiveStockLocationContent obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // A missing row raises an SQLException carrying ExceptionHandlerServer.NO_DATA_FOUND
            // instead of leaving obj unchanged.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            // The row is read into a fresh object and copied over field by field, so obj keeps its
            // own ID and identity.
            ActiveStockLocationContent read = read(rs);
            obj.setActiveStockLocationID(read.getActiveStockLocationID());
            obj.setProduct(read.getProduct());
            obj.setCustomer(read.getCustomer());
            obj.setSystemUserID(read.getSystemUserID());
            obj.setTimestamp(read.getTimestamp());
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(ActiveStockLocationContent obj) throws ServerArchipelException {
    }

    /**
     * @param criteria "activeStockLocation": the location's ID
     * @return the location's products and customers
     */
    @Override
    public ArrayList<ActiveStockLocationContent> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<ActiveStockLocationContent> contents = new ArrayList<ActiveStockLocationContent>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The result is sorted by product code, then by customer number.
            stmt = Transaction.getConnection().prepareStatement(SELECT + "where t.activestocklocation_id = ? order by p.code, c.customernumber");
            // setObject binds the criteria's equals value for activeStockLocation as it is,
            // without converting it to a long.
            stmt.setObject(1, criteria.getEqualsValue("activeStockLocation"));
            rs = stmt.executeQuery();
            while (rs.next())
                contents.add(read(rs));
        } catch (Exception ex) {
            // If the handler returns instead of throwing, the rows read before the failure are
            // still returned.
            ExceptionHandlerServer.handle(ex, "Products and customers of an active stock location");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return contents;
    }
}
