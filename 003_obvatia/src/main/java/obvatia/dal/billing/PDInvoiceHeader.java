/*
 * Reads invoice headers from INVOICEHEADER and the tables joined to it, and updates their amounts,
 * check number, adjustments, EDI date and signatures. The SELECT constant and the read method form
 * one column contract that the single load, the full list, the customer's open invoices and the
 * export list all share. The lighter loadInfo overload first runs the base load and then reads the
 * route fields. Lists for EDI exports come from PDGenericInvoiceHeaderForExport, and the route
 * totals are summed in SQL per payment group. Each statement is prepared on Transaction's
 * connection and closed in a finally block.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.Stop;
import obvatia.dal.SQLQueries;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;
import obvatia.bl.Main;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.delivery.Status;
import obvatia.util.ABSUtil;
import obvatia.util.InternalImage;

/**
 * Persistence delegate for the INVOICEHEADER table. What is left to pay of an invoice is the open
 * amount of its open debit AR transactions. Invoices are made by the invoicing, so this delegate
 * reads and updates them but creates none.
 */
@Repository
@Scope("prototype")
public class PDInvoiceHeader extends PersistenceDelegate<InvoiceHeader> implements IPDInvoiceHeader {

    /**
     * Column order here is the contract that read depends on, with positions 1 to 18 in this
     * order. The left joins keep an invoice that has no currency or no matching customer; for such
     * an invoice the joined columns come back NULL. Paythisamount is not the stored column but the
     * sum of the open amounts of the invoice's open debit AR transactions. nvl turns "no such
     * transactions" into 0, so an invoice whose transactions are all closed gets 0. The text ends
     * in a space so callers can append a where or order by clause directly.
     */
    private static final String SELECT = "select ih.invoiceheader_id, ih.invoicenumber, ih.documenttype, ih.prebilledamount,"
            + " ih.totalamountexclvat, c.currency_id, c.code, c.invoiceamountdecimals,"
            + " (select nvl(sum(art.openamount), 0) from ARTRANSACTION art where art.invoiceheader_id = ih.invoiceheader_id"
            + " and art.debitcredit = 'D' and art.isopen = 'Y') paythisamount, ih.systemuser_id, ih.timestamp, ih.customer_id,"
            + " cu.currency_id customercurrency_id, ih.invoicedate, ih.invoicetype, ih.totalplusadjustment, ih.totalminusadjustment,"
            + " ih.cashcollected from INVOICEHEADER ih left join CURRENCY c on c.currency_id = ih.currency_id"
            + " left join CUSTOMER cu on cu.customer_id = ih.customer_id ";

    /**
     * The queries are set per instance on the base class fields. STORE's eight placeholders are
     * bound in the same order by store, and LOAD's single placeholder is bound by
     * loadInfo(PreparedStatement, InvoiceHeader).
     */
    public PDInvoiceHeader() {
        // The update sets only the header's own amounts, the currency and the audit columns.
        // Adjustments, cash collected and pay-this amount are written by storeInfo instead.
        STORE = "update INVOICEHEADER set invoicenumber = ?, documenttype = ?, prebilledamount = ?, totalamountexclvat = ?,"
                + " currency_id = ?, systemuser_id = ?, timestamp = ? where invoiceheader_id = ?";
        LOAD = SELECT + "where ih.invoiceheader_id = ?";
        REMOVE = "delete from INVOICEHEADER where invoiceheader_id = ?";
    }

    /**
     * Copies one row shaped like SELECT into the invoice. It does not advance the cursor, so the
     * caller must already have called next. It builds new Currency and Customer objects that carry
     * only the columns selected.
     */
    private static void read(ResultSet rs, InvoiceHeader ih) throws SQLException {
        ih.setID(rs.getLong(1));
        ih.setInvoiceNumber(rs.getLong(2));
        ih.setDocumentType(rs.getInt(3));
        ih.setPreBilledAmount(rs.getDouble(4));
        ih.setTotalAmountExclVAT(rs.getDouble(5));
        // getLong gives 0 for a NULL column, so wasNull right after it is what tells "no currency"
        // apart from an ID of 0.
        long currencyID = rs.getLong(6);
        if (rs.wasNull()) {
            ih.setCurrency(null);
        } else {
            Currency currency = new Currency(currencyID);
            currency.setCode(rs.getString(7));
            currency.setInvoiceAmountDecimals(rs.getInt(8));
            ih.setCurrency(currency);
        }
        // This value is the derived open AR amount from the subquery, not the stored paythisamount
        // column that storeInfo writes.
        ih.setPayThisAmount(rs.getDouble(9));
        ih.setSystemUserID(rs.getLong(10));
        ih.setTimestamp(rs.getTimestamp(11));
        // The customer is built from its ID even when the left join found no customer row. Only
        // its currency is checked for NULL.
        Customer customer = new Customer(rs.getLong(12));
        long customerCurrencyID = rs.getLong(13);
        customer.setCurrency(rs.wasNull() ? null : new Currency(customerCurrencyID));
        ih.setCustomer(customer);
        ih.setInvoiceDate(rs.getDate(14));
        ih.setInvoiceType(rs.getInt(15));
        ih.setTotalPlusAdjustment(rs.getDouble(16));
        ih.setTotalMinusAdjustment(rs.getDouble(17));
        ih.setCashCollected(rs.getDouble(18));
    }

    @Override
    public void store(PreparedStatement stmt, InvoiceHeader obj, long sysUserID) throws Exception {
        stmt.setLong(1, obj.getInvoiceNumber());
        stmt.setInt(2, obj.getDocumentType());
        stmt.setDouble(3, obj.getPreBilledAmount());
        stmt.setDouble(4, obj.getTotalAmountExclVAT());
        if (obj.getCurrency() == null)
            stmt.setNull(5, Types.NUMERIC);
        else
            stmt.setLong(5, obj.getCurrency().getID());
        stmt.setLong(6, sysUserID);
        stmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(8, obj.getID());
        // No updated row means the invoice ID does not exist, for example because the row was
        // deleted. It is reported as NO_DATA_FOUND rather than passing silently.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, InvoiceHeader obj, long sysUserID) throws Exception {
        throw new UnsupportedOperationException("Invoices are made by the invoicing");
    }

    @Override
    public void loadInfo(PreparedStatement stmt, InvoiceHeader obj) throws Exception {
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
    public void loadDetails(InvoiceHeader obj) throws ServerArchipelException {
        // the invoice's lines
        SelectionCriteria criteria = new SelectionCriteria();
        // Filters the invoice lines on their invoiceHeader property using this invoice's ID; the
        // numeric arguments are passed through unchanged to SelectionCriteria.
        criteria.addCondition("invoiceHeader", 1, Long.valueOf(obj.getID()), 9);
        obj.getInvoiceLines().clear();
        obj.getInvoiceLines().addAll(Main.getBean(IPDInvoiceLine.class).getCollection(criteria, false));
        for (InvoiceLine line : obj.getInvoiceLines())
            line.setInvoiceHeader(obj);
    }

    @Override
    public ArrayList<InvoiceHeader> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // Returns every invoice header, ordered by invoice number.
        return getInvoices(SELECT + "order by ih.invoicenumber");
    }

    @Override
    public List<InvoiceHeader> getInvoicesForCustomer(long customerID) throws ServerArchipelException {
        // The select is wrapped in an outer query because the paythisamount alias from the inner
        // select can only be filtered one level up. For example, an invoice with open debits of 40
        // and 0 gives 40 and is kept, while one whose debits are all closed gives 0 and is
        // dropped.
        return getInvoices("select * from (" + SELECT + "where ih.customer_id = ?) where paythisamount > 0 order by invoicenumber",
                customerID);
    }

    /**
     * Shared runner for all SELECT-based lists. Values are bound with setObject at positions 1, 2
     * and so on, in the order given, and each row is turned into a fresh InvoiceHeader through
     * read. Failures go to ExceptionHandlerServer.handle. If that returns, the invoices read up to
     * that point are returned.
     */
    private ArrayList<InvoiceHeader> getInvoices(String sql, Object... values) throws ServerArchipelException {
        ArrayList<InvoiceHeader> invoices = new ArrayList<InvoiceHeader>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            while (rs.next()) {
                InvoiceHeader ih = new InvoiceHeader();
                read(rs, ih);
                invoices.add(ih);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Invoices");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return invoices;
    }

    @Override
    public void getDiscountInfoFromIHEI(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select paymentdiscount from INVOICEHEADEREXTRAINFO where invoiceheader_id = ?");
            stmt.setLong(1, invoiceHeader.getID());
            rs = stmt.executeQuery();
            invoiceHeader.setPaymentDiscount(rs.next() ? rs.getDouble(1) : 0);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Discount of invoice " + invoiceHeader.getID());
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    @Override
    public Date getLastInvoiceDate(long customerID, Date beforeDate) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select max(invoicedate) from INVOICEHEADER where customer_id = ? and invoicedate < ?");
            stmt.setLong(1, customerID);
            stmt.setDate(2, beforeDate);
            rs = stmt.executeQuery();
            rs.next();
            return rs.getDate(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Last invoice of customer " + customerID);
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    @Override
    public List<InvoiceHeader> getInvoicesForExport(long fromInvoiceNumber, long toInvoiceNumber, Date fromDate, Date toDate)
            throws ServerArchipelException {
        ArrayList<Object> values = new ArrayList<Object>();
        values.add(Long.valueOf(fromInvoiceNumber));
        values.add(Long.valueOf(toInvoiceNumber));
        StringBuilder sql = new StringBuilder(SELECT).append("where ih.invoicenumber between ? and ?");
        if (fromDate != null) {
            sql.append(" and ih.invoicedate >= ?");
            values.add(fromDate);
        }
        if (toDate != null) {
            sql.append(" and ih.invoicedate <= ?");
            values.add(toDate);
        }
        return getInvoices(sql.append(" order by ih.invoicenumber").toString(), values.toArray());
    }

    @Override
    public List<InvoiceHeader> loadInvoiceInfoForTeapps(List<Long> invoiceHeaderIDs) throws ServerArchipelException {
        ArrayList<InvoiceHeader> invoices = new ArrayList<InvoiceHeader>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The bill-to customer is resolved in two steps. The debtor is ih.debtorcustomer_id,
            // or the invoice customer when that is NULL. The bill-to is then the debtor's
            // paybycustomer_id, or the debtor itself when that is NULL. For example, invoice
            // customer 5 with no debtor whose pay-by is 9 bills to 9. The inner joins on c, d and
            // bt leave out any invoice whose customer rows are missing.
            stmt = Transaction.getConnection().prepareStatement("select ih.invoiceheader_id, ih.invoicenumber, ih.invoicedate,"
                    + " ih.totalamountexclvat, ih.paythisamount, ih.parentinvoiceheader_id, ih.purchaseorder, ih.invoicecomments,"
                    + " ih.requisitionnumber, ih.paymenttermsdescription,"
                    + " c.customer_id, c.customernumber, c.name, c.edimethod, c.vatnumber, cbi.customerbillinginfo_id, cbi.sendinvoiceby,"
                    + " bt.customer_id, bt.customernumber, bt.name, bt.ilnnumber, btl.language_id, btl.code, btc.country_id, btc.code,"
                    + " bta.street, bta.street2, bta.zipcode, bta.city,"
                    + " bu.businessunit_id, bu.description, bu.ilnnumber, bu.vatnumber, p.plant_id, p.name, pa.address_id, pa.street,"
                    + " pa.street2, pa.zipcode, pa.city, pc.country_id, pc.code,"
                    + " cur.currency_id, cur.code, cur.invoiceamountdecimals, cur.decimals, f.invoicefrequency_id, f.invoicefrequencynumber"
                    + " from INVOICEHEADER ih join CUSTOMER c on c.customer_id = ih.customer_id"
                    + " left join CUSTOMERBILLINGINFO cbi on cbi.customer_id = c.customer_id"
                    + " join CUSTOMER d on d.customer_id = nvl(ih.debtorcustomer_id, ih.customer_id)"
                    + " join CUSTOMER bt on bt.customer_id = nvl(d.paybycustomer_id, d.customer_id)"
                    + " left join LANGUAGES btl on btl.language_id = bt.language_id left join COUNTRY btc on btc.country_id = bt.country_id"
                    + " left join ADDRESS bta on bta.address_id = bt.invoiceaddress_id"
                    + " left join BUSINESSUNIT bu on bu.businessunit_id = ih.businessunit_id left join PLANT p on p.plant_id = bu.plant_id"
                    + " left join ADDRESS pa on pa.address_id = p.address_id left join COUNTRY pc on pc.country_id = p.country_id"
                    + " left join CURRENCY cur on cur.currency_id = ih.currency_id"
                    + " left join INVOICEFREQUENCY f on f.invoicefrequency_id = ih.invoicefrequency_id"
                    + " where ih.invoiceheader_id in (" + getParams(invoiceHeaderIDs.size()) + ") order by ih.invoicenumber");
            // Binds one value for each ID in list order, so getParams must produce exactly
            // invoiceHeaderIDs.size() placeholders.
            for (int i = 0; i < invoiceHeaderIDs.size(); i++)
                stmt.setLong(i + 1, invoiceHeaderIDs.get(i).longValue());
            rs = stmt.executeQuery();
            while (rs.next()) {
                InvoiceHeader ih = new InvoiceHeader(rs.getLong(1));
                ih.setInvoiceNumber(rs.getLong(2));
                ih.setInvoiceDate(rs.getDate(3));
                ih.setTotalAmountExclVAT(rs.getDouble(4));
                ih.setPayThisAmount(rs.getDouble(5));
                // A NULL parent leaves the parent ID as it was on the new object instead of
                // setting it to 0.
                long parentID = rs.getLong(6);
                if (!rs.wasNull())
                    ih.setParentInvoiceHeaderID(parentID);
                ih.setPurchaseOrder(rs.getString(7));
                ih.setInvoiceComments(rs.getString(8));
                ih.setRequisitionNumber(rs.getString(9));
                ih.setPaymentTermsDescription(rs.getString(10));
                Customer customer = new Customer(rs.getLong(11));
                customer.setCustomerNumber(rs.getLong(12));
                customer.setName(rs.getString(13));
                customer.setEdiMethod(rs.getInt(14));
                // The invoice customer's VAT number is stored on the invoice itself, not on the
                // Customer object.
                ih.setDeltoCustVATNumber(rs.getString(15));
                // A customer without billing info is sent its invoices as one with the defaults.
                CustomerBillingInfo billingInfo = new CustomerBillingInfo(rs.getLong(16));
                billingInfo.setSendInvoiceBy(rs.getInt(17));
                customer.setCustomerBillingInfo(billingInfo);
                ih.setCustomer(customer);
                Customer billTo = new Customer(rs.getLong(18));
                billTo.setCustomerNumber(rs.getLong(19));
                billTo.setName(rs.getString(20));
                billTo.setIlnNumber(rs.getLong(21));
                long languageID = rs.getLong(22);
                if (!rs.wasNull()) {
                    Language language = new Language(languageID);
                    language.setCode(rs.getString(23));
                    billTo.setLanguage(language);
                }
                // The select puts the bill-to country ID and code at columns 24 and 25, which is
                // why the bill-to address starts at column 26.
                billTo.setCountry(PDGenericInvoiceHeaderForExport.readCountry(rs, 24));
                ih.setBillToCustomer(billTo);
                // The address comes from bt.invoiceaddress_id and is kept as fields on the invoice
                // rather than as an Address object.
                ih.setStreet1(rs.getString(26));
                ih.setStreet2(rs.getString(27));
                ih.setZipCode(rs.getString(28));
                ih.setCity(rs.getString(29));
                // The plant, its address and its country are read only when the invoice has a
                // business unit, because the plant is reached through the business unit.
                long businessUnitID = rs.getLong(30);
                if (!rs.wasNull()) {
                    BusinessUnit bu = new BusinessUnit(businessUnitID);
                    bu.setDescription(rs.getString(31));
                    bu.setILNNumber(rs.getLong(32));
                    bu.setVatNumber(rs.getString(33));
                    Plant plant = new Plant(rs.getLong(34));
                    plant.setName(rs.getString(35));
                    plant.setDescription(rs.getString(35));
                    long addressID = rs.getLong(36);
                    if (!rs.wasNull()) {
                        Address address = new Address(addressID);
                        address.setStreet(rs.getString(37));
                        address.setStreet2(rs.getString(38));
                        address.setZipCode(rs.getString(39));
                        address.setCity(rs.getString(40));
                        plant.setAddress(address);
                    }
                    // Plant country ID and code sit at columns 41 and 42, so the currency starts
                    // at column 43.
                    plant.setCountry(PDGenericInvoiceHeaderForExport.readCountry(rs, 41));
                    bu.setPlant(plant);
                    ih.setInvoiceBusinessUnit(bu);
                }
                long currencyID = rs.getLong(43);
                if (!rs.wasNull()) {
                    Currency currency = new Currency(currencyID);
                    currency.setCode(rs.getString(44));
                    currency.setInvoiceAmountDecimals(rs.getInt(45));
                    currency.setDecimals(rs.getInt(46));
                    ih.setCurrency(currency);
                }
                long frequencyID = rs.getLong(47);
                if (!rs.wasNull()) {
                    InvoiceFrequency frequency = new InvoiceFrequency(frequencyID);
                    frequency.setInvoiceFrequencyNumber(rs.getInt(48));
                    ih.setInvoiceFrequency(frequency);
                }
                invoices.add(ih);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Invoices for TEAPPS");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return invoices;
    }

    @Override
    public boolean existsEDIInfo(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select 1 from INVOICEHEADEREDIINFO where invoiceheader_id = ?");
            stmt.setLong(1, invoiceHeader.getID());
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "EDI info of invoice " + invoiceHeader.getID());
            return false;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public void createOrUpdateEDIInfo(InvoiceHeader invoiceHeader, boolean exists) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // The EDI date is set to today's date and is the same value later put on the object,
            // so the object and the row agree.
            Date today = new Date(System.currentTimeMillis());
            if (exists) {
                stmt = Transaction.getConnection().prepareStatement("update INVOICEHEADEREDIINFO set edidate = ?, systemuser_id = ?,"
                        + " timestamp = ? where invoiceheader_id = ?");
                stmt.setDate(1, today);
                stmt.setLong(2, getSysUserID());
                stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
                stmt.setLong(4, invoiceHeader.getID());
            } else {
                stmt = Transaction.getConnection().prepareStatement("insert into INVOICEHEADEREDIINFO (invoiceheaderediinfo_id,"
                        + " invoiceheader_id, edidate, systemuser_id, timestamp) values (?, ?, ?, ?, ?)");
                // The new row's key comes from getTableNextID for INVOICEHEADEREDIINFO.
                stmt.setLong(1, getTableNextID("INVOICEHEADEREDIINFO"));
                stmt.setLong(2, invoiceHeader.getID());
                stmt.setDate(3, today);
                stmt.setLong(4, getSysUserID());
                stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
            }
            stmt.executeUpdate();
            // The date is set on the object only after executeUpdate has returned. If an exception
            // is thrown the object keeps its previous EDI date.
            invoiceHeader.setEDIDate(today);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "EDI info of invoice " + invoiceHeader.getID());
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public ArrayList<InvoiceHeader> getInvoicesForEDIFaktSeeburger(long masterAccountID, Date fromDate, Date toDate) throws ServerArchipelException {
        return obvatia.bl.Main.getBean(PDGenericInvoiceHeaderForExport.class).getInvoicesOfMasterAccount(masterAccountID, fromDate, toDate);
    }

    @Override
    public ArrayList<InvoiceHeader> getInvoicesForEDIFaktRipplinger(long masterAccountID, Date fromDate, Date toDate) throws ServerArchipelException {
        return obvatia.bl.Main.getBean(PDGenericInvoiceHeaderForExport.class).getInvoicesOfMasterAccount(masterAccountID, fromDate, toDate);
    }

    @Override
    public ArrayList<InvoiceHeader> getInvoicesForEDIFaktVolvo(long masterAccountID, Date fromDate, Date toDate, String module) throws ServerArchipelException {
        ArrayList<InvoiceHeader> invoices = obvatia.bl.Main.getBean(PDGenericInvoiceHeaderForExport.class).getInvoicesOfMasterAccount(masterAccountID, fromDate, toDate);
        // Keeps invoices without a parent (ID 0 or less) and invoices that are their own parent,
        // and drops the rest. For example, parent 0 is kept, parent equal to its own ID is kept,
        // and parent 77 on invoice 80 is removed.
        invoices.removeIf(ih -> ih.getParentInvoiceHeaderID() > 0 && ih.getParentInvoiceHeaderID() != ih.getID());
        return invoices;
    }

    @Override
    public ArrayList<InvoiceHeader> getInvoicesForEdiFAKT(long clusterID, long invoiceFrequencyID, long minCustomerNr, long maxCustomerNr,
            long minInvoiceNr, long maxInvoiceNr, Date fromDate, Date toDate, boolean excludeCustInACluster, boolean excludeManualInvoices)
            throws ServerArchipelException {
        return obvatia.bl.Main.getBean(PDGenericInvoiceHeaderForExport.class).getInvoicesForEdiFAKT(clusterID, invoiceFrequencyID, minCustomerNr, maxCustomerNr,
                minInvoiceNr, maxInvoiceNr, fromDate, toDate, excludeCustInACluster, excludeManualInvoices);
    }

    /**
     * Loads the invoice (its date, adjustments and cash collected among them) with what the Route
     * Assistant import reads of it too: its status, route control, check number and stop number; its
     * customer as an ID alone, or the invoice's customer already loaded on it.
     */
    @Override
    public void loadInfo(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        // The caller's customer object is kept before the base load because afterwards the
        // invoice's customer is read back from it. It is put back only when its ID matches the
        // loaded customer ID; otherwise a bare Customer with that ID replaces it.
        Customer customer = invoiceHeader.getCustomer();
        super.loadInfo(invoiceHeader);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // These route fields are read in a second query after the base load, so the invoice
            // must still exist here or NO_DATA_FOUND is raised.
            stmt = Transaction.getConnection().prepareStatement("select status_id, routecontrol_id, checknumber, stopnumber from INVOICEHEADER"
                    + " where invoiceheader_id = ?");
            stmt.setLong(1, invoiceHeader.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            long customerID = invoiceHeader.getCustomer().getID();
            invoiceHeader.setCustomer(customer != null && customer.getID() == customerID ? customer : new Customer(customerID));
            long statusID = rs.getLong(1);
            // A NULL status or route control becomes null instead of an object with ID 0, because
            // wasNull is checked right after each getLong.
            invoiceHeader.setStatus(rs.wasNull() ? null : new Status(statusID));
            long routeControlID = rs.getLong(2);
            invoiceHeader.setRouteControl(rs.wasNull() ? null : new RouteControl(routeControlID));
            invoiceHeader.setCheckNumber(rs.getString(3));
            // A NULL stop number comes back as 0 from getInt.
            invoiceHeader.setStopNumber(rs.getInt(4));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Invoice " + invoiceHeader.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Stores what the settlement of a route sets on the invoice: its adjustments, adjustment reason,
     * amount to pay, cash collected and total excluding tax.
     */
    @Override
    public void storeInfo(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        // The pay-this amount written here is the stored column. It is distinct from the derived
        // open AR amount that read places in the same property.
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update INVOICEHEADER set totalplusadjustment = ?, totalminusadjustment = ?,"
                    + " adjustmentreason_id = ?, paythisamount = ?, cashcollected = ?, totalamountexclvat = ?, systemuser_id = ?, timestamp = ?"
                    + " where invoiceheader_id = ?");
            stmt.setDouble(1, invoiceHeader.getTotalPlusAdjustment());
            stmt.setDouble(2, invoiceHeader.getTotalMinusAdjustment());
            // A missing adjustment reason is written as NULL rather than as an ID of 0.
            if (invoiceHeader.getAdjustmentReason() == null)
                stmt.setNull(3, Types.NUMERIC);
            else
                stmt.setLong(3, invoiceHeader.getAdjustmentReason().getID());
            stmt.setDouble(4, invoiceHeader.getPayThisAmount());
            stmt.setDouble(5, invoiceHeader.getCashCollected());
            stmt.setDouble(6, invoiceHeader.getTotalAmountExclVAT());
            stmt.setLong(7, getSysUserID());
            stmt.setTimestamp(8, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(9, invoiceHeader.getID());
            // Zero updated rows means the invoice does not exist and is reported as NO_DATA_FOUND.
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Invoice " + invoiceHeader.getID());
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void updateInvoiceCheckNumber(long invoiceHeaderID, String checkNumber) throws ServerArchipelException {
        // Sets only the check number column of the given invoice, through the base class helper,
        // as a VARCHAR.
        updateColumn("INVOICEHEADER", "checknumber", invoiceHeaderID, checkNumber, Types.VARCHAR);
    }

    /**
     * Sets the invoice's plus and minus adjustments to the sums of the adjustments of its extended
     * lines (the positive ones and, as a positive number, the negative ones) where they differ.
     * @return whether they differed and were set
     */
    @Override
    public boolean updateTotalPlusTotalMinusAdj(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Only extended lines that have an adjustment reason count. Positive amounts are
            // summed as plus and negative ones are negated and summed as minus, for example +5.00,
            // -3.25 and +1.10 give plus 6.10 and minus 3.25. nvl makes an invoice without such
            // lines give 0 and 0.
            stmt = Transaction.getConnection().prepareStatement("select nvl(sum(case when adjustmentpdaamount > 0 then adjustmentpdaamount else 0 end), 0),"
                    + " nvl(sum(case when adjustmentpdaamount < 0 then -adjustmentpdaamount else 0 end), 0) from INVOICELINE"
                    + " where invoiceheader_id = ? and extend = 'Y' and adjustmentreason_id is not null");
            stmt.setLong(1, invoiceHeader.getID());
            rs = stmt.executeQuery();
            // An aggregate query without group by always returns exactly one row, so next is not
            // checked.
            rs.next();
            // Both the new sums and the current totals are rounded to 2 decimals before comparing,
            // so differences below a cent count as equal and cause no update.
            double plus = ABSUtil.round(rs.getDouble(1), 2);
            double minus = ABSUtil.round(rs.getDouble(2), 2);
            if (plus == ABSUtil.round(invoiceHeader.getTotalPlusAdjustment(), 2) && minus == ABSUtil.round(invoiceHeader.getTotalMinusAdjustment(), 2))
                return false;
            // The object is updated before the database row. If the update then fails, the object
            // already holds the new totals.
            invoiceHeader.setTotalPlusAdjustment(plus);
            invoiceHeader.setTotalMinusAdjustment(minus);
            // The select statement is closed here because the variable is reused for the update,
            // and only the last statement is closed in finally.
            DbUtils.close(stmt);
            stmt = Transaction.getConnection().prepareStatement("update INVOICEHEADER set totalplusadjustment = ?, totalminusadjustment = ?"
                    + " where invoiceheader_id = ?");
            stmt.setDouble(1, plus);
            stmt.setDouble(2, minus);
            stmt.setLong(3, invoiceHeader.getID());
            // Only the two adjustment columns change; systemuser_id and timestamp are left as they
            // were.
            stmt.executeUpdate();
            return true;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Adjustments of invoice " + invoiceHeader.getID());
            return false;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Records the signature that the customer's person (identification) gave for the invoice on the
     * handheld.
     */
    @Override
    public void createInvoiceSignature(long invoiceHeaderID, String personIdentification, InternalImage signature) throws ServerArchipelException {
        // Each call inserts a new row with a key from getTableNextID, so signing the same invoice
        // twice stores two signatures.
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("insert into INVOICESIGNATURE (invoicesignature_id, invoiceheader_id,"
                    + " personidentification, signature, systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?)");
            stmt.setLong(1, getTableNextID("INVOICESIGNATURE"));
            stmt.setLong(2, invoiceHeaderID);
            stmt.setString(3, personIdentification);
            // The image is stored as its raw bytes in the signature column.
            stmt.setBytes(4, signature.getInternalImageData());
            stmt.setLong(5, getSysUserID());
            stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
            stmt.execute();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Signature of invoice " + invoiceHeaderID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Sets the route control's totals from its invoices: prebilled, adjustments and amounts to pay of
     * the invoices of customers paying cash on delivery (payment type 1) as its COD totals, those of
     * the others as its charge totals, and the cash collected.
     */
    @Override
    public void fillRouteControlTotalAmountsFromInvoiceHeader(RouteControl routeControl) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Grouping by the payment flag returns at most two rows: one for customers with
            // payment type 1 and one for all others. A NULL payment type counts as "other".
            stmt = Transaction.getConnection().prepareStatement("select case when nvl(c.paymenttype, 0) = 1 then 1 else 0 end,"
                    + " nvl(sum(ih.prebilledamount), 0), nvl(sum(ih.totalminusadjustment), 0), nvl(sum(ih.totalplusadjustment), 0),"
                    + " nvl(sum(ih.paythisamount), 0), nvl(sum(ih.cashcollected), 0)"
                    + " from INVOICEHEADER ih join CUSTOMER c on c.customer_id = ih.customer_id where ih.routecontrol_id = ?"
                    + " group by case when nvl(c.paymenttype, 0) = 1 then 1 else 0 end");
            stmt.setLong(1, routeControl.getID());
            rs = stmt.executeQuery();
            // All totals are reset to 0 first, so a group with no invoices, or a route control
            // with no invoices at all, ends up at 0 rather than keeping earlier values.
            routeControl.setTotalChargePreBilled(0);
            routeControl.setTotalChargeMinusAdj(0);
            routeControl.setTotalChargePlusAdj(0);
            routeControl.setTotalChargePayThisAmnt(0);
            routeControl.setTotalCodPreBilled(0);
            routeControl.setTotalCodMinusAdj(0);
            routeControl.setTotalCodPlusAdj(0);
            routeControl.setTotalCodPayThisAmnt(0);
            double cash = 0;
            while (rs.next()) {
                if (rs.getInt(1) == 1) {
                    routeControl.setTotalCodPreBilled(rs.getDouble(2));
                    routeControl.setTotalCodMinusAdj(rs.getDouble(3));
                    routeControl.setTotalCodPlusAdj(rs.getDouble(4));
                    routeControl.setTotalCodPayThisAmnt(rs.getDouble(5));
                } else {
                    routeControl.setTotalChargePreBilled(rs.getDouble(2));
                    routeControl.setTotalChargeMinusAdj(rs.getDouble(3));
                    routeControl.setTotalChargePlusAdj(rs.getDouble(4));
                    routeControl.setTotalChargePayThisAmnt(rs.getDouble(5));
                }
                // Cash collected is summed over both groups. For example, COD cash of 120 and
                // charge cash of 30 gives a total of 150.
                cash += rs.getDouble(6);
            }
            routeControl.setTotalCashCollected(cash);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Totals of route control " + routeControl.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }


    @Override
    public String getExportInvoiceForPDA(long invoiceHeaderID, ArrayList specialCharges, int decimals, double minimumInvoiceAmount)
            throws ServerArchipelException {
        // The export text is produced by the database function
        // PACK_ROUTEASSISTANT.EXPORTINVOICEFORPDA, with the invoice ID, the decimals and the
        // minimum amount as its three arguments.
        return SQLQueries.stringValue("select PACK_ROUTEASSISTANT.EXPORTINVOICEFORPDA(?, ?, ?) from DUAL", invoiceHeaderID, decimals,
                minimumInvoiceAmount);
    }

    @Override
    public ArrayList getInvoicesForPDAStop(Stop stop, long statusID) throws ServerArchipelException {
        // The handheld variant returns the same list as getInvoicesForStop.
        return getInvoicesForStop(stop, statusID);
    }

    @Override
    public ArrayList getInvoicesForStop(Stop stop, long statusID) throws ServerArchipelException {
        // Selects invoices of the stop's customer that have the given status and an invoice date
        // equal to the driving date of the stop's route control, ordered by invoice number.
        ArrayList<Long> ids = SQLQueries.longs("select ih.invoiceheader_id from INVOICEHEADER ih join STOP s on s.customer_id = ih.customer_id"
                + " join ROUTECONTROL rc on rc.routecontrol_id = s.routecontrol_id"
                + " where s.stop_id = ? and ih.status_id = ? and ih.invoicedate = rc.drivingdate order by ih.invoicenumber", stop.getID(), statusID);
        ArrayList<InvoiceHeader> invoices = new ArrayList<InvoiceHeader>();
        // Each invoice is fully loaded through the base load, one query per invoice, and then tied
        // to the stop object that was passed in.
        for (Long id : ids) {
            InvoiceHeader invoice = new InvoiceHeader(id.longValue());
            load(invoice);
            invoice.setStop(stop);
            invoices.add(invoice);
        }
        return invoices;
    }

    @Override
    public ArrayList getSpecChargeCodes(long invoiceHeaderID) throws ServerArchipelException {
        // Returns the distinct codes, sorted, of the special charges set up for the invoice's
        // customer on the line types that occur on the invoice's lines.
        return SQLQueries.list("select distinct sc.code from INVOICELINE il join INVOICEHEADER ih on ih.invoiceheader_id = il.invoiceheader_id"
                + " join CUSTOMERSPECIALCHARGE csc on csc.customer_id = ih.customer_id and csc.invoicelinetype_id = il.invoicelinetype_id"
                + " join SPECIALCHARGE sc on sc.specialcharge_id = csc.specialcharge_id where il.invoiceheader_id = ? order by sc.code",
                rs -> rs.getString(1), invoiceHeaderID);
    }
}
