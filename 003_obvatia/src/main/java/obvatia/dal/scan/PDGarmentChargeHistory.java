package obvatia.dal.scan;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Wearer;
import obvatia.bl.product.Product;
import obvatia.bl.scan.GarmentChargeHistory;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Reads the charges of customers' garments of one kind (a table of charges) for the garment charges
 * review, each with its customer, wearer, garment, product and the number of the invoice that charged
 * it. The charges are recorded where they arise (issue, repair, sale...); here they are read.
 * Attributes of the criteria: customer, invoiceHeaderID / invoiceHeader (the invoice's id),
 * invoiceNumber, invoicedBusinessUnit / invoiceBusinessUnit (the business unit that invoices the
 * customer), the attribute of the charge's day, and the table's own columns by name.
 * @param <T> the charges' class
 */
public abstract class PDGarmentChargeHistory<T extends GarmentChargeHistory> extends PersistenceDelegate<T> {

    /** The table of the charges. */
    private final String table;
    /** The attribute of the criteria that names the day of the charge. */
    private final String dateAttribute;
    /** The column of the day of the charge. */
    private final String dateColumn;
    /** The column (expression) of the number of the invoice that charged it. */
    private final String invoiceNumberColumn;
    private final String select;

    /**
     * @param table           the table of the charges
     * @param garment         the expression of what identifies the garment (u is its UNIQUEITEM row)
     * @param dateAttribute   the criteria's attribute of the day of the charge
     * @param dateColumn      the table's column of the day of the charge
     * @param amountColumn    the table's column of the charged amount
     * @param statusColumn    the table's column of the charge's status
     * @param customerJoin    how the customer (c) is joined to the table
     * @param invoiceNumber   the expression of the invoice's number (ih is its INVOICEHEADER row)
     * @param extraColumns    the columns the subclass reads (readExtra) after the common ones, each
     *                        with a leading comma; "" for none
     */
    protected PDGarmentChargeHistory(String table, String garment, String dateAttribute, String dateColumn, String amountColumn,
            String statusColumn, String customerJoin, String invoiceNumber, String extraColumns) {
        this.table = table;
        this.dateAttribute = dateAttribute;
        this.dateColumn = table + "." + dateColumn;
        this.invoiceNumberColumn = invoiceNumber;
        select = "select " + table + "." + table + "_id, c.customer_id, c.customernumber, c.name, w.wearer_id, w.wearernumber,"
                + " w.fullname, " + garment + ", p.product_id, p.code, " + this.dateColumn + ", " + table + "." + amountColumn + ", "
                + table + "." + statusColumn + ", nvl(" + table + ".invoiceheader_id, 0), nvl(" + invoiceNumber + ", 0)" + extraColumns
                + " from " + table + " join CUSTOMER c on " + customerJoin
                + " left join WEARER w on w.wearer_id = " + table + ".wearer_id"
                + (garment.startsWith("u.") ? " left join UNIQUEITEM u on u.uniqueitem_id = " + table + ".uniqueitem_id" : "")
                + " left join PRODUCT p on p.product_id = " + table + ".product_id"
                + " left join INVOICEHEADER ih on ih.invoiceheader_id = " + table + ".invoiceheader_id";
        LOAD = select + " where " + table + "." + table + "_id = ?";
    }

    /**
     * @return a new charge of the class
     */
    protected abstract T newCharge();

    /**
     * Reads the subclass's columns from the index on.
     */
    protected void readExtra(ResultSet rs, int index, T charge) throws SQLException {
    }

    private void read(ResultSet rs, T charge) throws SQLException {
        charge.setID(rs.getLong(1));
        Customer customer = new Customer(rs.getLong(2));
        customer.setCustomerNumber(rs.getLong(3));
        customer.setName(rs.getString(4));
        charge.setCustomer(customer);
        long wearerID = rs.getLong(5);
        if (!rs.wasNull()) {
            Wearer wearer = new Wearer(wearerID);
            wearer.setWearerNumber(rs.getLong(6));
            wearer.setFullName(rs.getString(7));
            charge.setWearer(wearer);
        }
        charge.setGarment(rs.getString(8));
        long productID = rs.getLong(9);
        if (!rs.wasNull()) {
            Product product = new Product(productID);
            product.setCode(rs.getString(10));
            charge.setProduct(product);
        }
        charge.setDate(rs.getDate(11));
        double amount = rs.getDouble(12);
        charge.setAmount(rs.wasNull() ? null : Double.valueOf(amount));
        charge.setStatus(rs.getInt(13));
        charge.setInvoiceHeaderID(rs.getLong(14));
        charge.setInvoiceNumber(rs.getLong(15));
        readExtra(rs, 16, charge);
    }

    @Override
    public void store(PreparedStatement stmt, T obj, long sysUserID) throws Exception {
        throw new UnsupportedOperationException(table + " is recorded where the charge arises");
    }

    @Override
    public long create(PreparedStatement stmt, T obj, long sysUserID) throws Exception {
        throw new UnsupportedOperationException(table + " is recorded where the charge arises");
    }

    @Override
    public void loadInfo(PreparedStatement stmt, T obj) throws Exception {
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
    public void loadDetails(T obj) throws ServerArchipelException {
    }

    /**
     * @return the charges that meet the criteria, by day and customer
     */
    @Override
    public ArrayList<T> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        String where = getSQLWhere(criteria);
        ArrayList<T> charges = new ArrayList<T>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(select + (where == null ? "" : " where " + where)
                    + " order by " + dateColumn + ", c.customernumber, " + table + "." + table + "_id");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                T charge = newCharge();
                read(rs, charge);
                charges.add(charge);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, table);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return charges;
    }

    @Override
    public String getDBColumnByProperty(String property) {
        if (property.equals(dateAttribute))
            return dateColumn;
        if (property.contains("."))
            return property.toUpperCase();
        switch (property) {
        case "customer":
            return table + ".customer_id";
        case "invoiceHeaderID":
        case "invoiceHeader":
            return table + ".invoiceheader_id";
        case "invoiceNumber":
            return invoiceNumberColumn;
        case "invoicedBusinessUnit":
        case "invoiceBusinessUnit":
            return "c.defaultinvoicebu_id";
        default:
            return table + "." + super.getDBColumnByProperty(property);
        }
    }
}
