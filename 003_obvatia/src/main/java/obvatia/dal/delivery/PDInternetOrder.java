/*
 * Persists stock counts and their lines and reads them back with the distribution point,
 * department and product descriptions. Each count is one head row per distribution point and count
 * date, with lines per product, size and finishing method. The inherited create and store write
 * the head and then its lines, and store deletes every line and inserts it again. The other
 * methods write single lines, update the status and delivery quantities, or add one unit per
 * imported item. Reads build their where clause either from selection criteria, with columns from
 * getDBColumnByProperty, or from explicit filters, and every head list comes through query.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.SQLQueries;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for INTERNETORDER, the stock counts of the distribution points (one per
 * distribution point and count day), with their lines (INTERNETORDERLINE), which are written with
 * the count.
 */
@Repository
@Scope("prototype")
public class PDInternetOrder extends PersistenceDelegate<InternetOrder> implements IPDInternetOrder {

    /** A count with its distribution point and department. */
    private static final String SELECT = "select io.internetorder_id, io.orderdate, io.status, io.systemuser_id, io.timestamp,"
            + " dp.distributionpoint_id, dp.distributionpointnumber, dp.description, d.department_id, d.departmentnumber, d.description"
            + " from INTERNETORDER io join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = io.distributionpoint_id"
            + " join DEPARTMENT d on d.department_id = dp.department_id";

    /**
     * Sorts by count date, then department number, then distribution point number.
     */
    private static final String ORDER_BY = " order by io.orderdate, d.departmentnumber, dp.distributionpointnumber";

    /** The description of the product in a language, else in the alternative language. */
    private static final String PRODUCT_DESCRIPTION = "nvl((select description from PRODUCT_DESC where product_id = p.product_id"
            + " and language_id = ?), (select description from PRODUCT_DESC where product_id = p.product_id and language_id = ?))";

    /** A line with its product and the quantity the count's distribution point holds of it. */
    private static final String SELECT_LINES = "select iol.internetorderline_id, p.product_id, p.code, " + PRODUCT_DESCRIPTION + ","
            + " iol.sizedefinition_id, iol.finishingmethod_id, iol.quantity, iol.deliveryquantity, nvl(pl.onsitequantity, 0)"
            + " from INTERNETORDERLINE iol join INTERNETORDER io on io.internetorder_id = iol.internetorder_id"
            + " join PRODUCT p on p.product_id = iol.product_id"
            + " left join PRODUCTLISTPERDISTRIBUTIONPOINT pl on pl.distributionpoint_id = io.distributionpoint_id"
            + " and pl.product_id = iol.product_id and pl.sizedefinition_id = iol.sizedefinition_id"
            + " and pl.finishingmethod_id = iol.finishingmethod_id"
            + " where iol.internetorder_id = ? order by p.code";

    public PDInternetOrder() {
        // Six placeholders: the id, then the five columns that bind writes.
        CREATE = "insert into INTERNETORDER (internetorder_id, distributionpoint_id, orderdate, status, systemuser_id, timestamp)"
                + " values (" + getParams(6) + ")";
        // The id comes last, at position 6, after bind's five columns.
        STORE = "update INTERNETORDER set distributionpoint_id = ?, orderdate = ?, status = ?, systemuser_id = ?, timestamp = ?"
                + " where internetorder_id = ?";
        // LOAD reuses the joined SELECT, so loadInfo also receives the distribution point and
        // department columns.
        LOAD = SELECT + " where io.internetorder_id = ?";
        REMOVE = "delete from INTERNETORDER where internetorder_id = ?";
    }

    /**
     * Binds five columns and returns index plus five. The user comes from the argument and the
     * timestamp from the clock, not from the order.
     */
    private static int bind(PreparedStatement stmt, int index, InternetOrder order, long sysUserID) throws SQLException {
        stmt.setLong(index++, order.getDistributionPoint().getID());
        stmt.setDate(index++, order.getDate());
        stmt.setInt(index++, order.getStatus());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * Positions 1 to 5 hold the count's own columns. From position 6 on come the distribution
     * point and department columns of SELECT, read by the helper of PDStockCountSchedule.
     */
    private static void read(ResultSet rs, InternetOrder order) throws SQLException {
        order.setID(rs.getLong(1));
        order.setDate(rs.getDate(2));
        order.setStatus(rs.getInt(3));
        order.setSystemUserID(rs.getLong(4));
        order.setTimestamp(rs.getTimestamp(5));
        order.setDistributionPoint(PDStockCountSchedule.readDistributionPoint(rs, 6));
    }

    @Override
    public void store(PreparedStatement stmt, InternetOrder obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // An unknown id raises NO_DATA_FOUND before any line is touched.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        // Every line is deleted and then inserted again from the object. After a store, each line
        // therefore has a new id, and lines dropped from the object are gone from the table.
        try (PreparedStatement delete = Transaction.getConnection().prepareStatement(
                "delete from INTERNETORDERLINE where internetorder_id = ?")) {
            delete.setLong(1, obj.getID());
            delete.executeUpdate();
        }
        createLines(obj, sysUserID);
    }

    @Override
    public long create(PreparedStatement stmt, InternetOrder obj, long sysUserID) throws Exception {
        // The id is bound first and also set on the object before createLines runs, because each
        // line row takes the count's id from the object.
        long id = getTableNextID("INTERNETORDER");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        obj.setID(id);
        createLines(obj, sysUserID);
        return id;
    }

    /**
     * Inserts every line of the count with one reused statement. Each line gets a fresh id, which
     * is written back onto the line. A null delivery quantity is stored as NULL.
     */
    private void createLines(InternetOrder order, long sysUserID) throws SQLException {
        try (PreparedStatement stmt = Transaction.getConnection().prepareStatement("insert into INTERNETORDERLINE"
                + " (internetorderline_id, internetorder_id, product_id, sizedefinition_id, finishingmethod_id, quantity,"
                + " deliveryquantity, systemuser_id, timestamp) values (" + getParams(9) + ")")) {
            for (InternetOrderLine line : order.getInternetOrderLines()) {
                line.setID(getTableNextID("INTERNETORDERLINE"));
                stmt.setLong(1, line.getID());
                stmt.setLong(2, order.getID());
                stmt.setLong(3, line.getProduct().getID());
                stmt.setLong(4, line.getSizeDefinition().getID());
                stmt.setLong(5, line.getFinishingMethod().getID());
                stmt.setInt(6, line.getQuantity());
                if (line.getDeliveryQuantity() == null)
                    stmt.setNull(7, Types.NUMERIC);
                else
                    stmt.setInt(7, line.getDeliveryQuantity().intValue());
                stmt.setLong(8, sysUserID);
                stmt.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
                stmt.execute();
            }
        }
    }

    @Override
    public void loadInfo(PreparedStatement stmt, InternetOrder obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(InternetOrder obj) throws ServerArchipelException {
        // The current language is passed as both the main and the alternative language, so the
        // description fallback tries the same language twice and gives NULL when it has no text.
        long languageID = getSession().getCurrentLanguage().getID();
        obj.setInternetOrderLines(getInternetOrderLines(obj.getID(), languageID, languageID));
    }

    @Override
    public ArrayList<InternetOrder> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        String where = getSQLWhere(criteria);
        PreparedStatement stmt = null;
        try {
            // The criteria's where text uses the aliased columns from getDBColumnByProperty.
            stmt = Transaction.getConnection().prepareStatement(SELECT + (where == null ? "" : " where " + where) + ORDER_BY);
            if (where != null)
                doBindVariables(stmt, criteria);
            return query(stmt);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stock counts");
            return new ArrayList<InternetOrder>();
        } finally {
            // Only the statement is closed here; query closes its own result set.
            DbUtils.close(stmt);
        }
    }

    /**
     * The columns of the criteria's attributes: date the count day, distributionPoint its
     * distribution point's id.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        // Bare column names would be ambiguous in the joined SELECT, so every column is qualified.
        // Two properties map to fixed columns, and any other property gets 'io.' in front of the
        // base mapping.
        if ("date".equals(property))
            return "io.orderdate";
        if ("distributionPoint".equals(property))
            return "io.distributionpoint_id";
        return "io." + super.getDBColumnByProperty(property);
    }

    @Override
    public ArrayList<InternetOrder> getCollection(Date date, long customerID, long stockCountScheduleID,
            long distributionPointID) throws ServerArchipelException {
        ArrayList<Object> values = new ArrayList<Object>();
        // The SQL text and the bound values are built side by side, so each optional condition
        // adds its placeholder and its value together and the positions stay in step. The customer
        // is matched through the department of the distribution point.
        StringBuilder sql = new StringBuilder(SELECT).append(" where d.customer_id = ?");
        values.add(Long.valueOf(customerID));
        // A null date, or -1 for the point or the schedule, leaves that filter out. For example, a
        // date and a point with no schedule bind the customer, date and point at 1, 2 and 3.
        if (date != null) {
            sql.append(" and io.orderdate = ?");
            values.add(date);
        }
        if (distributionPointID != -1) {
            sql.append(" and io.distributionpoint_id = ?");
            values.add(Long.valueOf(distributionPointID));
        }
        if (stockCountScheduleID != -1) {
            // Keeps only counts of the distribution points listed for the schedule.
            sql.append(" and io.distributionpoint_id in (select distributionpoint_id from STOCKCOUNTSCHEDULEDIST"
                    + " where stockcountschedule_id = ?)");
            values.add(Long.valueOf(stockCountScheduleID));
        }
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql.append(ORDER_BY).toString());
            for (int i = 0; i < values.size(); i++)
                stmt.setObject(i + 1, values.get(i));
            return query(stmt);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stock counts of customer " + customerID);
            return new ArrayList<InternetOrder>();
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * @return the counts that the statement, its parameters bound, reads
     */
    private static ArrayList<InternetOrder> query(PreparedStatement stmt) throws SQLException {
        // The caller binds and closes the statement. The result set is closed here when the loop
        // ends or fails.
        ArrayList<InternetOrder> orders = new ArrayList<InternetOrder>();
        try (ResultSet rs = stmt.executeQuery()) {
            while (rs.next()) {
                InternetOrder order = new InternetOrder();
                read(rs, order);
                orders.add(order);
            }
        }
        return orders;
    }

    @Override
    public ArrayList<InternetOrderLine> getInternetOrderLines(long internetOrderID, long languageID, long alternativeLanguageID)
            throws ServerArchipelException {
        ArrayList<InternetOrderLine> lines = new ArrayList<InternetOrderLine>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The two language placeholders of PRODUCT_DESCRIPTION come before the count id, so
            // they are bound at 1 and 2 and the id at 3.
            stmt = Transaction.getConnection().prepareStatement(SELECT_LINES);
            stmt.setLong(1, languageID);
            stmt.setLong(2, alternativeLanguageID);
            stmt.setLong(3, internetOrderID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                InternetOrderLine line = new InternetOrderLine(rs.getLong(1));
                line.setProduct(readProduct(rs, 2));
                line.setSizeDefinition(new SizeDefinition(rs.getLong(5)));
                line.setFinishingMethod(new FinishingMethod(rs.getLong(6)));
                line.setQuantity(rs.getInt(7));
                // wasNull tells an unset delivery quantity apart from 0, so it stays null on the
                // line.
                int deliveryQuantity = rs.getInt(8);
                line.setDeliveryQuantity(rs.wasNull() ? null : Integer.valueOf(deliveryQuantity));
                // The query's nvl gives 0 when the point's product list has no entry for the
                // line's product, size and finishing method.
                line.setOnSiteQuantity(rs.getInt(9));
                lines.add(line);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Lines of stock count " + internetOrderID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return lines;
    }

    @Override
    public ArrayList<InternetOrderLine> getNewInternetOrderLines(long distributionPointID, long languageID,
            long alternativeLanguageID) throws ServerArchipelException {
        ArrayList<InternetOrderLine> lines = new ArrayList<InternetOrderLine>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Builds unsaved lines for a new count, one per product list entry of the distribution
            // point, carrying the list's on-site quantity. The language ids fill positions 1 and 2
            // and the point fills 3.
            stmt = Transaction.getConnection().prepareStatement("select p.product_id, p.code, " + PRODUCT_DESCRIPTION + ","
                    + " pl.sizedefinition_id, pl.finishingmethod_id, pl.onsitequantity"
                    + " from PRODUCTLISTPERDISTRIBUTIONPOINT pl join PRODUCT p on p.product_id = pl.product_id"
                    + " where pl.distributionpoint_id = ? order by p.code");
            stmt.setLong(1, languageID);
            stmt.setLong(2, alternativeLanguageID);
            stmt.setLong(3, distributionPointID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                InternetOrderLine line = new InternetOrderLine();
                // Defaults are filled before the product and size are set, and no id is given, so
                // these lines still have to be created.
                line.fillDefaultValues();
                line.setProduct(readProduct(rs, 1));
                line.setSizeDefinition(new SizeDefinition(rs.getLong(4)));
                line.setFinishingMethod(new FinishingMethod(rs.getLong(5)));
                line.setOnSiteQuantity(rs.getInt(6));
                lines.add(line);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Product list of distribution point " + distributionPointID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return lines;
    }

    /**
     * Reads the id, code and description from three adjacent positions starting at index: 2 to 4
     * in the count lines, 1 to 3 in the product list.
     */
    private static Product readProduct(ResultSet rs, int index) throws SQLException {
        Product product = new Product(rs.getLong(index));
        product.setCode(rs.getString(index + 1));
        product.setDescription(rs.getString(index + 2));
        return product;
    }

    @Override
    public void storeProcessed(InternetOrder internetOrder) throws ServerArchipelException {
        // Writes the count's status and then each line's delivery quantity, which may be null,
        // with its SQL type passed along.
        updateColumn("INTERNETORDER", "status", internetOrder.getID(), Integer.valueOf(internetOrder.getStatus()));
        for (InternetOrderLine line : internetOrder.getInternetOrderLines())
            updateColumn("INTERNETORDERLINE", "deliveryquantity", line.getID(), line.getDeliveryQuantity(), Types.NUMERIC);
    }

    @Override
    public long create(InternetOrder internetOrder, boolean lines) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(CREATE);
            long id = getTableNextID("INTERNETORDER");
            stmt.setLong(1, id);
            bind(stmt, 2, internetOrder, getSysUserID());
            stmt.execute();
            internetOrder.setID(id);
            if (lines)
                createLines(internetOrder, getSysUserID());
            return id;
        } catch (SQLException ex) {
            // A unique-key violation is reported as UniqueConstrainedException naming the
            // distribution point and date. Other SQL errors go to the handler, and -1 is returned
            // if the handler does not throw.
            if (ExceptionHandlerServer.isUniqueViolation(ex))
                throw new UniqueConstrainedException("Internet order of distribution point "
                        + internetOrder.getDistributionPoint().getID() + " on " + internetOrder.getDate());
            ExceptionHandlerServer.handle(ex, "Create internet order");
            return -1L;
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void storeInfo(InternetOrder internetOrder) throws ServerArchipelException {
        // Writes only the status; the lines are not touched.
        updateColumn("INTERNETORDER", "status", internetOrder.getID(), Integer.valueOf(internetOrder.getStatus()));
    }

    @Override
    public long createOrStoreLine(long internetOrderID, InternetOrderLine line, boolean create) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // A new line takes a fresh id, while a stored line keeps its own.
            long id = create ? getTableNextID("INTERNETORDERLINE") : line.getID();
            // The insert and the update list their fifteen columns in the same order with the line
            // id last, so one set of bindings serves both. For the update, that last value fills
            // the where clause.
            stmt = Transaction.getConnection().prepareStatement(create
                    ? "insert into INTERNETORDERLINE (internetorder_id, product_id, sizedefinition_id, finishingmethod_id, quantity,"
                            + " type, fixedamount, deliveryvariations_id, normstockamount, standarddeliveryamount, systemuser_id, timestamp,"
                            + " product_link_id, sizedefinition_link_id, internetorderline_id) values (" + getParams(15) + ")"
                    : "update INTERNETORDERLINE set internetorder_id = ?, product_id = ?, sizedefinition_id = ?, finishingmethod_id = ?,"
                            + " quantity = ?, type = ?, fixedamount = ?, deliveryvariations_id = ?, normstockamount = ?,"
                            + " standarddeliveryamount = ?, systemuser_id = ?, timestamp = ?, product_link_id = ?, sizedefinition_link_id = ?"
                            + " where internetorderline_id = ?");
            stmt.setLong(1, internetOrderID);
            stmt.setLong(2, line.getProduct().getID());
            stmt.setLong(3, line.getSizeDefinition().getID());
            stmt.setLong(4, line.getFinishingMethod().getID());
            stmt.setInt(5, line.getQuantity());
            stmt.setInt(6, line.getType());
            stmt.setString(7, line.isFixedAmount() ? "Y" : "N");
            // A delivery variation id of 0 or less is written as NULL.
            if (line.getDeliveryVariationID() > 0)
                stmt.setLong(8, line.getDeliveryVariationID());
            else
                stmt.setNull(8, Types.NUMERIC);
            stmt.setInt(9, line.getNormStockAmount());
            stmt.setInt(10, line.getStandardDeliveryAmount());
            stmt.setLong(11, getSysUserID());
            stmt.setTimestamp(12, new Timestamp(System.currentTimeMillis()));
            // product_link_id and sizedefinition_link_id receive the line's own product and size
            // ids.
            stmt.setLong(13, line.getProduct().getID());
            stmt.setLong(14, line.getSizeDefinition().getID());
            stmt.setLong(15, id);
            // An update that finds no line, or an insert that adds nothing, raises NO_DATA_FOUND,
            // which the handler below receives. The id is set on the line only after a write that
            // touched a row.
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            line.setID(id);
            return id;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Internet order line of internet order " + internetOrderID);
            return -1L;
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void createLine(long internetOrderID, InternetOrderLine line) throws ServerArchipelException {
        // Always inserts. The id that createOrStoreLine returns is not passed on here, but it is
        // already set on the line.
        createOrStoreLine(internetOrderID, line, true);
    }

    @Override
    public void processImportStockCountTransaction(UniqueItem uniqueItem, DistributionPoint distributionPoint, Date countDate,
            String productCode, String sizeCode) throws ServerArchipelException {
        // The product is looked up by code, with the item's own product id in the argument
        // position that holds -1 in the look-ups checked below. With no size code, the item's size
        // is used; otherwise the size is looked up by code the same way.
        long productID = SQLQueries.longValue("select product_id from PRODUCT where code = ?", uniqueItem.getProduct().getID(), productCode);
        long sizeID = sizeCode == null ? uniqueItem.getSizeDefinition().getID()
                : SQLQueries.longValue("select sizedefinition_id from SIZEDEFINITION where code = ?", uniqueItem.getSizeDefinition().getID(), sizeCode);
        // Without a finishing method the line uses 0, so the update below matches
        // finishingmethod_id = 0.
        long finishingMethodID = uniqueItem.getFinishingMethod() == null ? 0 : uniqueItem.getFinishingMethod().getID();
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // Finds the count of this point and date, reading a negative result as none. In that case
        // a head is inserted with an id from the sequence and no status.
        long orderID = SQLQueries.longValue("select internetorder_id from INTERNETORDER where distributionpoint_id = ? and orderdate = ?", -1L,
                distributionPoint.getID(), countDate);
        if (orderID < 0) {
            orderID = SQLQueries.longValue("select INTERNETORDER_SEQ.nextval from DUAL", -1L);
            SQLQueries.update("insert into INTERNETORDER (internetorder_id, distributionpoint_id, orderdate, systemuser_id, timestamp)"
                    + " values (?, ?, ?, ?, ?)", orderID, distributionPoint.getID(), countDate, getSysUserID(), now);
        }
        // Adds one unit to a matching line. When no line matches, the update returns 0 and a line
        // with quantity 1 is inserted; for example, three items with the same product, size and
        // finishing method leave a quantity of 3.
        if (SQLQueries.update("update INTERNETORDERLINE set quantity = quantity + 1, systemuser_id = ?, timestamp = ? where internetorder_id = ?"
                + " and product_id = ? and sizedefinition_id = ? and finishingmethod_id = ?", getSysUserID(), now, orderID, productID, sizeID,
                finishingMethodID) == 0)
            SQLQueries.update("insert into INTERNETORDERLINE (internetorderline_id, internetorder_id, product_id, sizedefinition_id,"
                    + " finishingmethod_id, quantity, systemuser_id, timestamp) values (INTERNETORDERLINE_SEQ.nextval, ?, ?, ?, ?, 1, ?, ?)",
                    orderID, productID, sizeID, finishingMethodID, getSysUserID(), now);
    }
}
