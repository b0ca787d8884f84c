/*
 * Reads out-of-circulation charges and lets their residual value and status be changed; rows are
 * never created here. read maps SELECT's seventeen columns by position and is shared by loadInfo
 * and getCollection. store binds the STORE update set in the constructor, which derives the amount
 * from the residual value inside the database. getDBColumnByProperty translates criteria
 * attributes into the columns that getSQLWhere and doBindVariables use.
 */
package obvatia.dal.scan;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Wearer;
import obvatia.bl.product.Product;
import obvatia.bl.scan.OutOfCirculationHistory;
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
 * Persistence delegate for OUTOFCIRCULATIONHISTORY, the garments of customers taken out of
 * circulation and charged (residual value or restocking fee), for the garment charges review. The
 * garments are taken out where that happens; here they are read, and their residual value and status
 * changed (the amount follows the residual value). Attributes of the criteria: customer,
 * outOfCircDate, invoiceHeaderID, invoiceNumber, invoicedBusinessUnit (the business unit that
 * invoices the customer), status, chargetype.
 */
@Repository
@Scope("prototype")
public class PDOutOfCirculationHistory extends PersistenceDelegate<OutOfCirculationHistory> {

    /**
     * The product is an inner join, so a row whose product is missing is not listed, while wearer
     * and invoice header are left joins. nvl turns a missing invoice into ID 0 and number 0.
     */
    private static final String SELECT = "select o.outofcirculationhistory_id, c.customer_id, c.customernumber, c.name,"
            + " w.wearer_id, w.wearernumber, w.fullname, p.product_id, p.code, o.outofcirculationdate, o.quantity, o.residualvalue,"
            + " o.amount, o.status, o.chargetype, nvl(o.invoiceheader_id, 0), nvl(ih.invoicenumber, 0)"
            + " from OUTOFCIRCULATIONHISTORY o join CUSTOMER c on c.customer_id = o.customer_id"
            + " left join WEARER w on w.wearer_id = o.wearer_id join PRODUCT p on p.product_id = o.product_id"
            + " left join INVOICEHEADER ih on ih.invoiceheader_id = o.invoiceheader_id";

    public PDOutOfCirculationHistory() {
        // amount is computed from the bound residual value and the stored quantity. For example, a
        // residual value of 12.5 and a quantity of 3 give an amount of 37.5.
        STORE = "update OUTOFCIRCULATIONHISTORY set residualvalue = ?, amount = ? * quantity, status = ?, systemuser_id = ?,"
                + " timestamp = ? where outofcirculationhistory_id = ?";
        LOAD = SELECT + " where o.outofcirculationhistory_id = ?";
    }

    /**
     * The column indexes follow SELECT, so a change to one needs the same change to the other.
     */
    private static void read(ResultSet rs, OutOfCirculationHistory charge) throws SQLException {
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
        // The inner join guarantees a product, so unlike the wearer it needs no wasNull check.
        Product product = new Product(rs.getLong(8));
        product.setCode(rs.getString(9));
        charge.setProduct(product);
        charge.setOutOfCirculationDate(rs.getDate(10));
        charge.setQuantity(rs.getLong(11));
        charge.setResidualValue(rs.getDouble(12));
        charge.setAmount(rs.getDouble(13));
        charge.setStatus(rs.getInt(14));
        charge.setChargeType(rs.getInt(15));
        // An InvoiceHeader is always attached, with ID 0 and number 0 when the charge has not been
        // invoiced.
        InvoiceHeader invoiceHeader = new InvoiceHeader(rs.getLong(16));
        invoiceHeader.setInvoiceNumber(rs.getLong(17));
        charge.setInvoiceHeader(invoiceHeader);
    }

    @Override
    public void store(PreparedStatement stmt, OutOfCirculationHistory obj, long sysUserID) throws Exception {
        stmt.setDouble(1, obj.getResidualValue());
        // The residual value is bound twice: once as the column's new value and once as the factor
        // of the amount.
        stmt.setDouble(2, obj.getResidualValue());
        stmt.setInt(3, obj.getStatus());
        stmt.setLong(4, sysUserID);
        stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(6, obj.getID());
        // Zero updated rows means the ID does not exist, and this is reported as no data found.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, OutOfCirculationHistory obj, long sysUserID) throws Exception {
        throw new UnsupportedOperationException("OUTOFCIRCULATIONHISTORY is recorded where a garment is taken out of circulation");
    }

    @Override
    public void loadInfo(PreparedStatement stmt, OutOfCirculationHistory obj) throws Exception {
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
    public void loadDetails(OutOfCirculationHistory obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<OutOfCirculationHistory> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // A null where means no criteria apply, so every row is read and no variables are bound.
        String where = getSQLWhere(criteria);
        ArrayList<OutOfCirculationHistory> charges = new ArrayList<OutOfCirculationHistory>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Rows are ordered by day, then customer number, then ID, so rows of one customer on
            // the same day keep a stable order.
            stmt = Transaction.getConnection().prepareStatement(SELECT + (where == null ? "" : " where " + where)
                    + " order by o.outofcirculationdate, c.customernumber, o.outofcirculationhistory_id");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                OutOfCirculationHistory charge = new OutOfCirculationHistory();
                read(rs, charge);
                charges.add(charge);
            }
        } catch (Exception ex) {
            // If the handler returns instead of throwing, the rows read before the failure are
            // returned.
            ExceptionHandlerServer.handle(ex, "OUTOFCIRCULATIONHISTORY");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return charges;
    }

    @Override
    public String getDBColumnByProperty(String property) {
        // Attributes named here map to aliased or joined columns. Any other attribute, such as
        // status or chargetype, gets the base class's column name with the "o." prefix.
        switch (property) {
        case "customer":
            return "o.customer_id";
        case "outOfCircDate":
            return "o.outofcirculationdate";
        case "invoiceHeaderID":
            return "o.invoiceheader_id";
        case "invoiceNumber":
            return "ih.invoicenumber";
        case "invoicedBusinessUnit":
            return "c.defaultinvoicebu_id";
        default:
            return "o." + super.getDBColumnByProperty(property);
        }
    }
}
