/*
 * Reads and writes the purchase orders of contracts and answers the invoice-side questions about
 * them. The constructor's CREATE, STORE and LOAD strings pair with the create, store and loadInfo
 * overloads that take a PreparedStatement. Those writes fill their values through bind, and every
 * full-row read goes through read, so COLUMNS, bind and read must keep the same column order. The
 * settled amount is never written by bind; it changes only through the increment in
 * updateChangePOSettledInvoice. The query methods run on Transaction.getConnection() and pass any
 * failure to ExceptionHandlerServer.handle with a short label.
 */
package obvatia.dal.contract;

import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.dto.contract.DTOContractPurchaseOrderUsage;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CONTRACTPURCHASEORDER, the purchase orders of the contracts: their
 * number, period (startdate, enddate), value (povalue), the value of the settled invoices that
 * used them (settledamount) and whether they are for a single customer (singlecustomer 'Y'/'N');
 * and for the use of the purchase orders on invoice lines (INVOICELINE.contractpurchaseorder_id)
 * and the invoice line types that they cover (CONTRACTPOINVOICELINETYPE).
 */
@Repository
@Scope("prototype")
public class PDContractPurchaseOrder extends PersistenceDelegate<ContractPurchaseOrder> implements IPDContractPurchaseOrder {

    /**
     * Column order after the id: read takes these as columns 2 to 10, so a column added here needs
     * a matching index in read.
     */
    private static final String COLUMNS = "contract_id, ponumber, startdate, enddate, povalue, settledamount, singlecustomer, systemuser_id, timestamp";

    /**
     * Source of the per-customer rows that loadDetails attaches to an order, used once for every
     * order that readPurchaseOrders returns.
     */
    private IPDContractPOCustomer pdContractPOCustomer;

    public PDContractPurchaseOrder() {
        // The id is parameter 1 and bind fills 2 to 9; settledamount is not inserted.
        CREATE = "insert into CONTRACTPURCHASEORDER (contractpurchaseorder_id, contract_id, ponumber, startdate, enddate, povalue,"
                + " singlecustomer, systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // bind fills parameters 1 to 8 and the id goes last at 9; settledamount is not in the set
        // list, so a store keeps what settled invoices added.
        STORE = "update CONTRACTPURCHASEORDER set contract_id = ?, ponumber = ?, startdate = ?, enddate = ?, povalue = ?,"
                + " singlecustomer = ?, systemuser_id = ?, timestamp = ? where contractpurchaseorder_id = ?";
        LOAD = "select contractpurchaseorder_id, " + COLUMNS + " from CONTRACTPURCHASEORDER where contractpurchaseorder_id = ?";
        REMOVE = "delete from CONTRACTPURCHASEORDER where contractpurchaseorder_id = ?";
    }

    /**
     * Sets the eight writable columns from index on and returns the next free index: from 1 it
     * returns 9, from 2 it returns 10. The timestamp is the current time, not the one the order
     * holds, and settledamount is not among the columns.
     */
    private static int bind(PreparedStatement stmt, int index, ContractPurchaseOrder cpo, long sysUserID) throws SQLException {
        stmt.setLong(index++, cpo.getContract().getID());
        stmt.setString(index++, cpo.getPoNumber());
        stmt.setDate(index++, cpo.getStartDate());
        stmt.setDate(index++, cpo.getEndDate());
        stmt.setDouble(index++, cpo.getValue());
        // Stored as 'Y' or 'N'; read maps only "Y" back to true, so a null or any other value
        // reads as false.
        stmt.setString(index++, cpo.isSingleCustomerPO() ? "Y" : "N");
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * Expects the id in column 1 followed by COLUMNS in order, as LOAD and readPurchaseOrders
     * select them; settledamount at column 7 is read here though bind never writes it.
     */
    private static void read(ResultSet rs, ContractPurchaseOrder cpo) throws SQLException {
        cpo.setID(rs.getLong(1));
        // Only the contract id is known here, so the Contract carries nothing else.
        cpo.setContract(new Contract(rs.getLong(2)));
        cpo.setPoNumber(rs.getString(3));
        cpo.setStartDate(rs.getDate(4));
        cpo.setEndDate(rs.getDate(5));
        cpo.setValue(rs.getDouble(6));
        cpo.setSettledAmount(rs.getDouble(7));
        cpo.setSingleCustomerPO("Y".equals(rs.getString(8)));
        cpo.setSystemUserID(rs.getLong(9));
        cpo.setTimestamp(rs.getTimestamp(10));
    }

    /**
     * Commits only when doCommit is true; otherwise the insert stays in the current transaction
     * for the caller to finish.
     */
    @Override
    public long create(ContractPurchaseOrder cpo, boolean doCommit) throws ServerArchipelException {
        long id = genericCreate(cpo);
        if (doCommit)
            Transaction.commit();
        return id;
    }

    @Override
    public void store(ContractPurchaseOrder cpo) throws ServerArchipelException {
        genericUpdate(cpo);
    }

    @Override
    public void store(PreparedStatement stmt, ContractPurchaseOrder obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // No row updated means the id does not exist, which is reported as a NO_DATA_FOUND
        // SQLException.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, ContractPurchaseOrder obj, long sysUserID) throws Exception {
        // The id is taken before the insert and returned, so the caller knows it without reading
        // the row back.
        long id = getTableNextID("CONTRACTPURCHASEORDER");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, ContractPurchaseOrder obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // An empty result means no such id and raises NO_DATA_FOUND rather than leaving the
            // object unfilled.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(ContractPurchaseOrder obj) throws ServerArchipelException {
        // Replaces the order's customer list with a fresh lookup by the order's id.
        obj.setContractPOCustomers(pdContractPOCustomer.getContractPOCustomerDTOs(obj.getID()));
    }

    /**
     * @return all purchase orders, by number
     */
    @Override
    public ArrayList<ContractPurchaseOrder> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // No parameters, so the empty list leaves the statement without bindings.
        return readPurchaseOrders("select contractpurchaseorder_id, " + COLUMNS + " from CONTRACTPURCHASEORDER order by ponumber",
                Collections.<Long>emptyList());
    }

    @Override
    public ArrayList<ContractPurchaseOrder> getContractPurchaseOrders(long contractID) throws ServerArchipelException {
        return readPurchaseOrders("select contractpurchaseorder_id, " + COLUMNS + " from CONTRACTPURCHASEORDER where contract_id = ? order by ponumber",
                Collections.singletonList(contractID));
    }

    /**
     * Binds each value as a long at positions 1, 2 and so on, then reads every row into a new
     * order. loadDetails runs only after the result set and statement are closed, with one extra
     * lookup per order returned.
     */
    private ArrayList<ContractPurchaseOrder> readPurchaseOrders(String sql, List<Long> values) throws ServerArchipelException {
        ArrayList<ContractPurchaseOrder> cpos = new ArrayList<ContractPurchaseOrder>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            for (int i = 0; i < values.size(); i++)
                stmt.setLong(i + 1, values.get(i));
            rs = stmt.executeQuery();
            while (rs.next()) {
                ContractPurchaseOrder cpo = new ContractPurchaseOrder();
                read(rs, cpo);
                cpos.add(cpo);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Contract purchase orders");
        } finally {
            DbUtils.close(rs, stmt);
        }
        for (ContractPurchaseOrder cpo : cpos)
            loadDetails(cpo);
        return cpos;
    }

    @Override
    public ArrayList<DTOContractPurchaseOrderUsage> getContractPurchaseOrderUsage(long cpoID) throws ServerArchipelException {
        ArrayList<DTOContractPurchaseOrderUsage> usages = new ArrayList<DTOContractPurchaseOrderUsage>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // One row per invoice, summing the amounts of that invoice's lines charged to this
            // order: lines of 40 and 60 give 100. Invoices with no line on the order do not
            // appear.
            stmt = Transaction.getConnection().prepareStatement(
                    "select ih.invoiceheader_id, ih.invoicenumber, ih.invoicedate, ih.status_id, ih.customer_id, sum(il.amount)"
                            + " from INVOICELINE il join INVOICEHEADER ih on ih.invoiceheader_id = il.invoiceheader_id"
                            + " where il.contractpurchaseorder_id = ?"
                            + " group by ih.invoiceheader_id, ih.invoicenumber, ih.invoicedate, ih.status_id, ih.customer_id"
                            + " order by ih.invoicenumber");
            stmt.setLong(1, cpoID);
            rs = stmt.executeQuery();
            while (rs.next())
                usages.add(new DTOContractPurchaseOrderUsage(rs.getLong(1), rs.getLong(2), rs.getDate(3), rs.getLong(4), rs.getLong(5),
                        rs.getDouble(6)));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Invoices of purchase order " + cpoID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return usages;
    }

    @Override
    public ArrayList<DTOContractPONumber> getAllCPOsLinkedToInvoice(long invoiceHeaderID) throws ServerArchipelException {
        ArrayList<DTOContractPONumber> cpos = new ArrayList<DTOContractPONumber>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // One row per purchase order used on the invoice, summing only the invoice's lines
            // charged to it; the inner joins drop lines that carry no purchase order.
            stmt = Transaction.getConnection().prepareStatement(
                    "select cpo.contractpurchaseorder_id, cpo.ponumber, ih.invoiceheader_id, ih.invoicenumber, ih.invoicedate, ih.status_id,"
                            + " sum(il.amount)"
                            + " from INVOICELINE il join INVOICEHEADER ih on ih.invoiceheader_id = il.invoiceheader_id"
                            + " join CONTRACTPURCHASEORDER cpo on cpo.contractpurchaseorder_id = il.contractpurchaseorder_id"
                            + " where il.invoiceheader_id = ?"
                            + " group by cpo.contractpurchaseorder_id, cpo.ponumber, ih.invoiceheader_id, ih.invoicenumber, ih.invoicedate, ih.status_id"
                            + " order by cpo.ponumber");
            stmt.setLong(1, invoiceHeaderID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                DTOContractPONumber cpo = new DTOContractPONumber(rs.getLong(1), rs.getString(2));
                cpo.setInvoiceHeaderID(rs.getLong(3));
                cpo.setInvoiceNumber(rs.getString(4));
                cpo.setInvoiceDate(rs.getDate(5));
                cpo.setInvoiceStatusID(rs.getLong(6));
                cpo.setInvoicedValue(rs.getDouble(7));
                cpos.add(cpo);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Purchase orders of invoice " + invoiceHeaderID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return cpos;
    }

    @Override
    public ArrayList<DTOContractPONumber> getAllCPOsAvailableForChanging(long customerID, Date invoiceDate, long linkedCPOID, double invoicedValue)
            throws ServerArchipelException {
        // An order qualifies when a contract of the customer holds it, it is not the order already
        // linked, its period includes the invoice date at both ends, and its unsettled value
        // covers the invoiced value: 1000 with 800 settled leaves 200, enough for 150 but not for
        // 250. A single-customer order also needs a CONTRACTPOCUSTOMER row for the customer whose
        // period includes the date. The eight values follow the order of the question marks.
        return readPONumbers("select cpo.contractpurchaseorder_id, cpo.ponumber from CONTRACTPURCHASEORDER cpo"
                + " join CONTRACTCUSTOMER cc on cc.contract_id = cpo.contract_id"
                + " where cc.customer_id = ? and cpo.contractpurchaseorder_id <> ?"
                + " and cpo.startdate <= ? and cpo.enddate >= ? and cpo.povalue - cpo.settledamount >= ?"
                + " and (cpo.singlecustomer = 'N' or exists (select 1 from CONTRACTPOCUSTOMER cpc"
                + " where cpc.contractpurchaseorder_id = cpo.contractpurchaseorder_id and cpc.customer_id = ?"
                + " and cpc.startdate <= ? and cpc.enddate >= ?))"
                + " order by cpo.ponumber",
                customerID, linkedCPOID, invoiceDate, invoiceDate, invoicedValue, customerID, invoiceDate, invoiceDate);
    }

    @Override
    public ArrayList<DTOContractPONumber> getAllCPOsAvailableForChangingOnMultipleInvoices(List<Long> customerIDs, long existingCpoId,
            double totalInvoicedValue) throws ServerArchipelException {
        // With no customers the in list would be empty, which is not valid SQL, so an empty result
        // is returned without a query.
        if (customerIDs.isEmpty())
            return new ArrayList<DTOContractPONumber>();
        // Parameter order is the customer ids, then the excluded order, then the value: for three
        // customers the in list is "?, ?, ?" and the other two values bind at 4 and 5.
        ArrayList<Object> values = new ArrayList<Object>(customerIDs);
        values.add(existingCpoId);
        values.add(totalInvoicedValue);
        // distinct keeps an order once when several of the customers share its contract; unlike
        // getAllCPOsAvailableForChanging, no period or single-customer condition applies.
        return readPONumbers("select distinct cpo.contractpurchaseorder_id, cpo.ponumber from CONTRACTPURCHASEORDER cpo"
                + " join CONTRACTCUSTOMER cc on cc.contract_id = cpo.contract_id"
                + " where cc.customer_id in (" + String.join(", ", Collections.nCopies(customerIDs.size(), "?")) + ")"
                + " and cpo.contractpurchaseorder_id <> ? and cpo.povalue - cpo.settledamount >= ?"
                + " order by cpo.ponumber",
                values.toArray());
    }

    /**
     * setObject lets each value keep its own type, so longs, doubles and dates mix in one call;
     * the values must come in the order of the question marks.
     */
    private ArrayList<DTOContractPONumber> readPONumbers(String sql, Object... values) throws ServerArchipelException {
        ArrayList<DTOContractPONumber> cpos = new ArrayList<DTOContractPONumber>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            while (rs.next())
                cpos.add(new DTOContractPONumber(rs.getLong(1), rs.getString(2)));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Available purchase orders");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return cpos;
    }

    @Override
    public ArrayList<InvoiceLineType> getAllCPOInvoiceLineTypes(long cpoID) throws ServerArchipelException {
        ArrayList<InvoiceLineType> lineTypes = new ArrayList<InvoiceLineType>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The types come back by id, each an InvoiceLineType holding only that id.
            stmt = Transaction.getConnection().prepareStatement(
                    "select invoicelinetype_id from CONTRACTPOINVOICELINETYPE where contractpurchaseorder_id = ? order by invoicelinetype_id");
            stmt.setLong(1, cpoID);
            rs = stmt.executeQuery();
            while (rs.next())
                lineTypes.add(new InvoiceLineType(rs.getLong(1)));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Invoice line types of purchase order " + cpoID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return lineTypes;
    }

    @Override
    public void updateChangePOSettledInvoice(long cpoID, double amount) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // The settled amount grows by amount relative to the stored value, so a negative
            // amount lowers it; the row's user and timestamp become the current server user and
            // time.
            stmt = Transaction.getConnection().prepareStatement("update CONTRACTPURCHASEORDER set settledamount = settledamount + ?,"
                    + " systemuser_id = ?, timestamp = ? where contractpurchaseorder_id = ?");
            stmt.setDouble(1, amount);
            stmt.setLong(2, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, cpoID);
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Settled amount of purchase order " + cpoID);
        } finally {
            DbUtils.close(stmt);
        }
    }
}
