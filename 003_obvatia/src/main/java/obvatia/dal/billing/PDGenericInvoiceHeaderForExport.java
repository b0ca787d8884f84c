/*
 * Builds the invoice objects that the electronic invoice exports write out, and stamps invoices as
 * sent. The public selectors build a where clause with positional values and hand it to
 * readInvoices. readInvoices reads the headers, then resolves each invoice's business unit and
 * customers through getBusinessUnit and getCustomer, and adds the contacts, contract code and
 * lines from readLines. getCustomer and getBusinessUnit cache per instance, and getCustomer also
 * fills customerEDIInfo and netPaymentDays, so a customer must pass through getCustomer before
 * those maps are read. Several methods regroup lines into week invoices dated on a Monday, and
 * updateColumn writes the EDI dates.
 */
package obvatia.dal.billing;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.PaymentTerms;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.scan.OutOfCirculationHistory;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.SQLQueries;
import obvatia.dal.Transaction;
import obvatia.dal.contract.IPDContractsPerCustomer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.dto.DTOCodeMLDescription;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Reads the invoices of the electronic invoice exports (EDI, OIO, EDIFACT) with their lines and
 * everything the files name, and stamps when they were sent (INVOICEHEADEREDIINFO.EDIDATE). The
 * debtor of an invoice is INVOICEHEADER.DEBTORCUSTOMER_ID, its customer when none; the bill-to
 * customer is the debtor's pay-by customer (CUSTOMER.PAYBYCUSTOMER_ID), the debtor when none; the
 * contract code is that of the customer's contract on the invoice date.
 */
@Repository
@Scope("prototype")
public class PDGenericInvoiceHeaderForExport implements IPDGenericInvoiceHeaderForExport {

    /**
     * Columns 14 to 16 (business unit, customer and debtor) are kept in refs and resolved after
     * the query. The joins to pb, f and cl add no columns; they exist so that where clauses can
     * filter on pay-by number, frequency number and cluster code. The inner join to d leaves out
     * invoices without a debtor row, and edidate is null when the invoice has no
     * INVOICEHEADEREDIINFO row.
     */
    private static final String SELECT_INVOICE = "select ih.invoiceheader_id, ih.invoicenumber, ih.invoicedate, ih.totalamountexclvat,"
            + " ih.paythisamount, ih.invoicecomments, ih.paymenttermsduedate, ih.nextperiodstartdate, ih.nextperiodenddate,"
            + " ih.parentinvoiceheader_id, ih.startdate, ih.enddate, ih.requisitionnumber, ih.businessunit_id, ih.customer_id,"
            + " nvl(ih.debtorcustomer_id, ih.customer_id) debtor_id, ei.edidate, cur.currency_id, cur.code, ih.invoicetype,"
            + " cur.invoiceamountdecimals, cur.decimals"
            + " from INVOICEHEADER ih"
            + " join CUSTOMER d on d.customer_id = nvl(ih.debtorcustomer_id, ih.customer_id)"
            + " left join CUSTOMER pb on pb.customer_id = d.paybycustomer_id"
            + " left join CURRENCY cur on cur.currency_id = ih.currency_id"
            + " left join INVOICEHEADEREDIINFO ei on ei.invoiceheader_id = ih.invoiceheader_id"
            + " left join INVOICEFREQUENCY f on f.invoicefrequency_id = ih.invoicefrequency_id"
            + " left join CUSTOMERCLUSTER cl on cl.customercluster_id = d.customercluster_id";

    /**
     * readLines reads these columns by position, for example 21 for the product ID and 40 and 41
     * for the invoice's ID and number. Any change to this list means renumbering there. The inner
     * join to INVOICELINETYPE leaves out lines whose type has no row.
     */
    private static final String SELECT_LINE = "select il.invoiceline_id, il.linenumber, il.description, il.amount, il.invoicelinetype_id,"
            + " ilt.factorydescription, ilt.eannumber, il.billedqty, il.adjustmentbilledqty, il.price, il.code, il.service, il.overamount,"
            + " il.percentage, il.costcenter_id, cc.code, cc.exportedi, cc.requisitionnumber, cc.eannumber, cc.accountingstring,"
            + " il.product_id, p.code, p.eannumber, il.sizedefinition_id, il.finishingmethod_id, il.wearer_id, w.wearernumber,"
            + " w.fullname, il.taxgroup_id, tg.code, tg.percentage, il.weighingcategory_id, il.taxamount, il.extend, il.currentquantity,"
            + " sd.code, fm.code, il.invoicelinesubtype, il.discountpercentage, il.invoiceheader_id, ih.invoicenumber"
            + " from INVOICELINE il join INVOICEHEADER ih on ih.invoiceheader_id = il.invoiceheader_id"
            + " join INVOICELINETYPE ilt on ilt.invoicelinetype_id = il.invoicelinetype_id"
            + " left join COSTCENTER cc on cc.costcenter_id = il.costcenter_id"
            + " left join PRODUCT p on p.product_id = il.product_id"
            + " left join WEARER w on w.wearer_id = il.wearer_id"
            + " left join TAXGROUP tg on tg.taxgroup_id = il.taxgroup_id"
            + " left join SIZEDEFINITION sd on sd.sizedefinition_id = il.sizedefinition_id"
            + " left join FINISHINGMETHOD fm on fm.finishingmethod_id = il.finishingmethod_id";

    /** The customers and business units read by this instance, by ID. */
    private final HashMap<Long, Customer> customers = new HashMap<Long, Customer>();
    /**
     * This is the cache of getBusinessUnit. Like the other maps, its entries stay for the life of
     * the instance and are never cleared here.
     */
    private final HashMap<Long, BusinessUnit> businessUnits = new HashMap<Long, BusinessUnit>();
    /** Of the customers read: their EAN number, accounting string and pay-by customer's ID. */
    private final HashMap<Long, Object[]> customerEDIInfo = new HashMap<Long, Object[]>();
    /** Of the customers read that have payment terms: their net payment days. */
    private final HashMap<Long, Integer> netPaymentDays = new HashMap<Long, Integer>();

    /**
     * A filter is added only when it is set. ediMethod must be above 0 and the number bounds 0 or
     * above; a negative bound becomes null, which addRange skips, as it skips a null date or
     * cluster bound. For example, minDebtorNr 100 with maxDebtorNr -1 adds only "d.customernumber
     * >= ?" with 100.
     */
    @Override
    public ArrayList<InvoiceHeader> getInvoicesForEDIFaktOIO(int ediMethod, Date fromDate, Date toDate, long minDebtorNr, long maxDebtorNr,
            long minPayByNr, long maxPayByNr, long minInvoiceFrequency, long maxInvoiceFrequency, String minCluster, String maxCluster,
            long invoiceJobSchedulerID) throws ServerArchipelException {
        StringBuilder where = new StringBuilder();
        ArrayList<Object> values = new ArrayList<Object>();
        if (ediMethod > 0) {
            where.append(" and d.edimethod = ?");
            values.add(ediMethod);
        }
        addRange(where, values, "ih.invoicedate", fromDate, toDate);
        addRange(where, values, "d.customernumber", minDebtorNr >= 0 ? minDebtorNr : null, maxDebtorNr >= 0 ? maxDebtorNr : null);
        addRange(where, values, "pb.customernumber", minPayByNr >= 0 ? minPayByNr : null, maxPayByNr >= 0 ? maxPayByNr : null);
        addRange(where, values, "f.invoicefrequencynumber", minInvoiceFrequency >= 0 ? minInvoiceFrequency : null,
                maxInvoiceFrequency >= 0 ? maxInvoiceFrequency : null);
        addRange(where, values, "cl.code", minCluster, maxCluster);
        if (invoiceJobSchedulerID > 0) {
            where.append(" and ih.invoicejobscheduler_id = ?");
            values.add(invoiceJobSchedulerID);
        }
        // Each condition starts with " and ", five characters, which substring(5) strips from the
        // first one. With no condition, "1 = 1" keeps the where clause valid.
        return readInvoices(where.length() == 0 ? "1 = 1" : where.substring(5), values.toArray());
    }

    @Override
    public ArrayList<InvoiceHeader> getInvoicesForEDIFaktOIO(SelectionCriteria criteria, long invoiceJobSchedulerID) throws ServerArchipelException {
        StringBuilder where = new StringBuilder();
        ArrayList<Object> values = new ArrayList<Object>();
        if (invoiceJobSchedulerID > 0) {
            where.append("ih.invoicejobscheduler_id = ?");
            values.add(invoiceJobSchedulerID);
        } else {
            where.append("d.edimethod in (3, 4) and ei.edidate is null");
        }
        if (criteria != null) {
            for (SelectionCriteria.ConditionObject condition : criteria.getConditions()) {
                where.append(" and ih.").append(condition.attribute).append(condition.relOperator == 2 ? " <> ?" : " = ?");
                values.add(condition.value);
            }
        }
        return readInvoices(where.toString(), values.toArray());
    }

    /**
     * Sets the EDI date of the invoice: today, or what value holds.
     * @param table the table of the invoices' EDI info
     * @param keyColumn the column that names the invoice
     * @param mode 1: the row is created when the invoice has none yet
     */
    public void updateColumn(String table, String keyColumn, Long keyValue, String column, Object value, int mode)
            throws ServerArchipelException {
        // The method updates first and inserts only when needed, so an invoice keeps at most the
        // one info row this method creates for it.
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update " + table + " set " + column + " = ?, systemuser_id = ?, timestamp = ?"
                    + " where " + keyColumn + " = ?");
            stmt.setObject(1, value);
            stmt.setLong(2, getSysUserID());
            stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, keyValue.longValue());
            int rows = stmt.executeUpdate();
            // The update statement is closed and set to null before the variable is reused, so
            // finally closes only the statement open at that moment.
            DbUtils.close(stmt);
            stmt = null;
            // The insert runs only when the update matched no row and mode is 1; with any other
            // mode a missing row stays missing. Its ID comes from the sequence named after the
            // table plus _SEQ, into the column named after the table plus _id.
            if (rows == 0 && mode == 1) {
                stmt = Transaction.getConnection().prepareStatement("insert into " + table + " (" + table + "_id, " + keyColumn + ", " + column
                        + ", systemuser_id, timestamp) values (" + table + "_SEQ.nextval, ?, ?, ?, ?)");
                stmt.setLong(1, keyValue.longValue());
                stmt.setObject(2, value);
                stmt.setLong(3, getSysUserID());
                stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
                stmt.executeUpdate();
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Update " + table + "." + column + " " + keyValue);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void updateEDIForConsolidatedInvoices(long consolidatedInvoiceHeaderID) throws ServerArchipelException {
        // The date is taken once, so every child invoice gets the same day.
        Date today = new Date(System.currentTimeMillis());
        for (long id : SQLQueries.longs("select invoiceheader_id from INVOICEHEADER where parentinvoiceheader_id = ?", consolidatedInvoiceHeaderID))
            updateColumn("INVOICEHEADEREDIINFO", "invoiceheader_id", Long.valueOf(id), "edidate", today, 1);
    }

    /**
     * The bookkeeping system (BOOKKEEPINGSYSTEM 10) takes the invoices from the database itself:
     * the master account's invoices of the period that were not sent yet get today's EDI date, by
     * which the bookkeeping system picks them up.
     */
    @Override
    public void exportInvoicesToEDIFakt(Customer masterAccount, Date fromDate, Date toDate) throws ServerArchipelException {
        // The date is taken once, so every selected invoice gets the same day.
        Date today = new Date(System.currentTimeMillis());
        // Only invoices without an EDI date are picked, whether they have no info row or a row
        // with a null date. Running this again for the same period therefore skips those already
        // stamped.
        for (long id : SQLQueries.longs("select ih.invoiceheader_id from INVOICEHEADER ih join CUSTOMER d on d.customer_id = nvl(ih.debtorcustomer_id, ih.customer_id)"
                + " left join INVOICEHEADEREDIINFO ei on ei.invoiceheader_id = ih.invoiceheader_id"
                + " where d.masteraccount_id = ? and ih.invoicedate between ? and ? and ei.edidate is null", masterAccount.getID(), fromDate, toDate))
            updateColumn("INVOICEHEADEREDIINFO", "invoiceheader_id", Long.valueOf(id), "edidate", today, 1);
    }

    /**
     * @param where the condition on the columns of SELECT_INVOICE, its values as parameters
     * @return the invoices, by number, each with its lines, customer, debtor, pay-by and bill-to
     *         customer, business unit, invoice contact and addresses
     */
    private ArrayList<InvoiceHeader> readInvoices(String where, Object... values) throws ServerArchipelException {
        // The default order is by invoice number.
        return readInvoices(where, "ih.invoicenumber", values);
    }

    /**
     * @param orderBy the order of the invoices, columns of SELECT_INVOICE
     */
    private ArrayList<InvoiceHeader> readInvoices(String where, String orderBy, Object[] values) throws ServerArchipelException {
        // refs holds, per row and in the order of invoices, the business unit, customer and debtor
        // IDs. They are resolved only after the list is complete, so refs.get(i) always belongs to
        // invoices.get(i).
        ArrayList<long[]> refs = new ArrayList<long[]>();
        ArrayList<InvoiceHeader> invoices = SQLQueries.list(SELECT_INVOICE + " where " + where + " order by " + orderBy, rs -> {
            InvoiceHeader ih = new InvoiceHeader(rs.getLong(1));
            ih.setInvoiceNumber(rs.getLong(2));
            ih.setInvoiceDate(rs.getDate(3));
            ih.setTotalAmountExclVAT(rs.getDouble(4));
            ih.setPayThisAmount(rs.getDouble(5));
            ih.setInvoiceComments(rs.getString(6));
            ih.setPaymentTermsDueDate(rs.getDate(7));
            ih.setNextPeriodStartDate(rs.getDate(8));
            ih.setNextPeriodEndDate(rs.getDate(9));
            long parentID = rs.getLong(10);
            // A NULL parent is stored as -999 rather than 0.
            ih.setParentInvoiceHeaderID(rs.wasNull() ? -999L : parentID);
            ih.setStartDate(rs.getDate(11));
            ih.setEndDate(rs.getDate(12));
            ih.setRequisitionNumber(rs.getString(13));
            ih.setEDIDate(rs.getDate(17));
            long currencyID = rs.getLong(18);
            // The currency stays null when the invoice has none. Columns 21 and 22 are the
            // currency's decimals, read only when a currency exists.
            if (!rs.wasNull()) {
                Currency currency = new Currency(currencyID);
                currency.setCode(rs.getString(19));
                currency.setInvoiceAmountDecimals(rs.getInt(21));
                currency.setDecimals(rs.getInt(22));
                ih.setCurrency(currency);
            }
            ih.setInvoiceType(rs.getInt(20));
            refs.add(new long[] { rs.getLong(14), rs.getLong(15), rs.getLong(16) });
            return ih;
        }, values);
        for (int i = 0; i < invoices.size(); i++) {
            InvoiceHeader ih = invoices.get(i);
            long[] ref = refs.get(i);
            // A NULL business unit reads as 0 and leaves the invoice's business unit unset.
            if (ref[0] > 0)
                ih.setInvoiceBusinessUnit(getBusinessUnit(ref[0]));
            Customer customer = getCustomer(ref[1]);
            Customer debtor = getCustomer(ref[2]);
            ih.setCustomer(customer);
            ih.setDebtor(debtor);
            // The pay-by ID is in the debtor's customerEDIInfo entry, written by getCustomer on
            // the line before; 0 (a NULL column) means no pay-by customer, and the debtor is the
            // bill-to customer. For example, debtor 12 with pay-by 30 gives bill-to 30, whose EAN
            // number and accounting string fill the bill-to fields, while the customer's own fill
            // the delivery fields.
            long payByID = (Long) customerEDIInfo.get(debtor.getID())[2];
            Customer payBy = payByID > 0 ? getCustomer(payByID) : null;
            ih.setPayByCustomer(payBy);
            Customer billTo = payBy != null ? payBy : debtor;
            ih.setBillToCustomer(billTo);
            ih.setBillToEANNumber((String) customerEDIInfo.get(billTo.getID())[0]);
            ih.setAccountingStringFromBillTo((String) customerEDIInfo.get(billTo.getID())[1]);
            ih.setDelToEANNumber((String) customerEDIInfo.get(customer.getID())[0]);
            ih.setAccountingString((String) customerEDIInfo.get(customer.getID())[1]);
            // Street, city and zip code come from the bill-to customer's invoice address. The
            // address object, however, is the debtor's invoice address, and the delivery address
            // is the customer's visit address.
            Address invoiceAddress = billTo.getInvoiceAddress();
            if (invoiceAddress != null) {
                ih.setStreet1(invoiceAddress.getStreet());
                ih.setCity(invoiceAddress.getCity());
                ih.setZipCode(invoiceAddress.getZipCode());
            }
            ih.setAddress(debtor.getInvoiceAddress());
            ih.setDeliveryAddress(customer.getVisitAddress());
            // The EDI contact is the customer's invoice contact, while the contact person is the
            // debtor's.
            ih.setEDIContactPerson(getInvoiceContactPerson(customer.getID()));
            ih.setContactPerson(getInvoiceContactPerson(debtor.getID()));
            // Net payment days come from the debtor's payment terms. They are 0 when getCustomer
            // found no payment terms for the debtor.
            ih.setNetPaymentDays(netPaymentDays.getOrDefault(debtor.getID(), 0));
            // The contract is looked up per invoice for the customer at the invoice date. Without
            // an active contract the code stays null.
            ContractsPerCustomer contract = Main.getBean(IPDContractsPerCustomer.class).getActiveContract(customer.getID(), ih.getInvoiceDate());
            ih.setContractCode(contract != null ? contract.getCode() : null);
            // readLines gives each line an ID-and-number-only header. The loop replaces it with
            // the full invoice.
            ih.setInvoiceLines(readLines("il.invoiceheader_id = ?", ih.getID()));
            for (InvoiceLine line : ih.getInvoiceLines())
                line.setInvoiceHeader(ih);
        }
        return invoices;
    }

    /**
     * @param where the condition on the columns of SELECT_LINE, its values as parameters
     * @return the invoice lines, per invoice its tax lines (type 18) first, then by line number: lines
     *         of a product type as InvoiceLineProduct, the others as InvoiceLineVarious; each with its
     *         cost centres and its invoice's id and number
     */
    private ArrayList<InvoiceLine> readLines(String where, Object... values) throws ServerArchipelException {
        ArrayList<InvoiceLine> lines = SQLQueries.list(SELECT_LINE + " where " + where + " order by il.invoiceheader_id,"
                + " decode(il.invoicelinetype_id, 18, 0, 1), il.linenumber", rs -> {
            int type = rs.getInt(5);
            // The product and weighing category IDs are read before the branch, each followed by
            // its own wasNull check. wasNull refers only to the column read last.
            long productID = rs.getLong(21);
            boolean hasProduct = !rs.wasNull();
            long weighingCategoryID = rs.getLong(32);
            boolean hasWeighingCategory = !rs.wasNull();
            InvoiceLine line;
            // The line type alone chooses the subclass. Product lines get the product, size,
            // finishing method, wearer, weighing category and current quantity (as inventory
            // quantity); other lines get the over amount and percentage.
            if (InvoiceLine.isInvoiceLineProduct(type)) {
                InvoiceLineProduct ilp = new InvoiceLineProduct(rs.getLong(1));
                if (hasProduct) {
                    Product product = new Product(productID);
                    product.setCode(rs.getString(22));
                    product.setEANNumber(rs.getLong(23));
                    // The product's description is the line's description, column 3.
                    product.setDescription(rs.getString(3));
                    ilp.setProduct(product);
                }
                long sizeID = rs.getLong(24);
                if (!rs.wasNull()) {
                    ilp.setSizeDefinition(new SizeDefinition(sizeID));
                    ilp.getSizeDefinition().setCode(rs.getString(36));
                }
                long finishingID = rs.getLong(25);
                if (!rs.wasNull()) {
                    ilp.setFinishingMethod(new FinishingMethod(finishingID));
                    ilp.getFinishingMethod().setCode(rs.getString(37));
                }
                long wearerID = rs.getLong(26);
                if (!rs.wasNull()) {
                    Wearer wearer = new Wearer(wearerID);
                    wearer.setWearerNumber(rs.getLong(27));
                    wearer.setFullName(rs.getString(28));
                    // The employment takes the wearer's ID as its own ID and carries only the
                    // wearer.
                    WearerEmployment employment = new WearerEmployment(wearerID);
                    employment.setWearer(wearer);
                    ilp.setWearerEmployment(employment);
                }
                if (hasWeighingCategory)
                    ilp.setWeighingCategory(new WeighingCategory(weighingCategoryID));
                ilp.setInventoryQty(rs.getDouble(35));
                line = ilp;
            } else {
                InvoiceLineVarious ilv = new InvoiceLineVarious(rs.getLong(1));
                ilv.setOverAmount(rs.getDouble(13));
                ilv.setPercentage(rs.getDouble(14));
                line = ilv;
            }
            line.setLineNumber(rs.getInt(2));
            line.setDescription(rs.getString(3));
            line.setAmount(rs.getDouble(4));
            InvoiceLineType lineType = new InvoiceLineType(type);
            lineType.setFactoryDescription(rs.getString(6));
            lineType.setEANNumber(rs.getLong(7));
            line.setInvoiceLineType(lineType);
            line.setBilledQty(rs.getDouble(8));
            line.setAdjustmentBilledQty(rs.getDouble(9));
            line.setPrice(rs.getDouble(10));
            line.setCode(rs.getString(11));
            line.setService(rs.getDouble(12));
            long costCenterID = rs.getLong(15);
            if (!rs.wasNull()) {
                CostCenter costCenter = new CostCenter(costCenterID);
                costCenter.setCode(rs.getString(16));
                costCenter.setExportEdi(rs.getInt(17));
                costCenter.setRequisitionNumber(rs.getString(18));
                costCenter.setEanNumber(rs.getString(19));
                costCenter.setAccountingString(rs.getString(20));
                line.setCostCenter(costCenter);
            }
            long taxGroupID = rs.getLong(29);
            if (!rs.wasNull()) {
                TaxGroup taxGroup = new TaxGroup(taxGroupID);
                taxGroup.setCode(rs.getString(30));
                taxGroup.setPercentage(rs.getDouble(31));
                line.setTaxGroup(taxGroup);
            }
            line.setTaxAmount(rs.getDouble(33));
            // Only 'Y' reads as true; any other value or NULL reads as false.
            line.setExtend("Y".equals(rs.getString(34)));
            line.setInvoiceLineSubType(rs.getLong(38));
            line.setDiscountPercentage(rs.getDouble(39));
            line.setInvoiceHeader(new InvoiceHeader(rs.getLong(40)));
            line.getInvoiceHeader().setInvoiceNumber(rs.getLong(41));
            return line;
        }, values);
        // Cost-centre lines are fetched through IPDInvoiceMaintenance, one call per line.
        IPDInvoiceMaintenance pdInvoiceMaintenance = Main.getBean(IPDInvoiceMaintenance.class);
        for (InvoiceLine line : lines)
            line.setAllCostCenterInvoiceLines(pdInvoiceMaintenance.getCostCenterInvoiceLines(line.getID()));
        return lines;
    }

    /**
     * @return the customer with its EDI settings, country, invoice and visit address, billing info
     *         with its payment terms, and market segment
     */
    private Customer getCustomer(long customerID) throws ServerArchipelException {
        // A cached customer is returned as it is. The first read also fills customerEDIInfo and,
        // when there are payment terms, netPaymentDays.
        Customer customer = customers.get(customerID);
        if (customer != null)
            return customer;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Address IDs are kept until the result set is closed and then read through getAddress. A
        // NULL ID reads as 0, for which getAddress returns null.
        long[] addressIDs = new long[2];
        try {
            stmt = Transaction.getConnection().prepareStatement("select c.customernumber, c.name, c.searchname, c.edimethod, c.ilnnumber,"
                    + " c.phoneno, c.faxno, c.email, c.remark, c.vatnumber, c.legacycustomernumber, c.eannumber, c.accountingstring,"
                    + " c.paybycustomer_id, c.country_id, co.code, c.invoiceaddress_id, c.visitaddress_id, c.paymenttype,"
                    + " cbi.customerbillinginfo_id, pt.paymentterms_id, pt.code, pt.discountdays, pt.netdays, ms.marketsegment_id, ms.code,"
                    + " ms.description from CUSTOMER c left join COUNTRY co on co.country_id = c.country_id"
                    + " left join CUSTOMERBILLINGINFO cbi on cbi.customer_id = c.customer_id"
                    + " left join PAYMENTTERMS pt on pt.paymentterms_id = cbi.paymentterms_id"
                    + " left join MARKETSEGMENT ms on ms.marketsegment_id = c.marketsegment_id where c.customer_id = ?");
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            customer = new Customer(customerID);
            customer.setNumber(rs.getLong(1));
            customer.setName(rs.getString(2));
            customer.setSearchName(rs.getString(3));
            customer.setEdiMethod(rs.getInt(4));
            customer.setIlnNumber(rs.getLong(5));
            customer.setPhoneNo(rs.getString(6));
            customer.setFaxNo(rs.getString(7));
            customer.setEMail(rs.getString(8));
            customer.setRemark(rs.getString(9));
            customer.setVatNumber(rs.getString(10));
            customer.setLegacyCustomerNumber(rs.getString(11));
            // Element 0 is the EAN number, 1 the accounting string and 2 the pay-by customer ID as
            // a Long, 0 when NULL. readInvoices casts the elements by these positions.
            customerEDIInfo.put(customerID, new Object[] { rs.getString(12), rs.getString(13), Long.valueOf(rs.getLong(14)) });
            customer.setCountry(readCountry(rs, 15));
            addressIDs[0] = rs.getLong(17);
            addressIDs[1] = rs.getLong(18);
            customer.setPaymentType(rs.getInt(19));
            long billingInfoID = rs.getLong(20);
            // Billing info is set only when the customer has a CUSTOMERBILLINGINFO row, and
            // payment terms only when that row names some. Net days are not put on PaymentTerms;
            // they are kept in netPaymentDays under the customer ID.
            if (!rs.wasNull()) {
                CustomerBillingInfo billingInfo = new CustomerBillingInfo(billingInfoID);
                long paymentTermsID = rs.getLong(21);
                if (!rs.wasNull()) {
                    PaymentTerms paymentTerms = new PaymentTerms(paymentTermsID);
                    paymentTerms.setCode(rs.getString(22));
                    paymentTerms.setDiscountDays(rs.getInt(23));
                    billingInfo.setPaymentTerms(paymentTerms);
                    netPaymentDays.put(customerID, rs.getInt(24));
                }
                customer.setCustomerBillingInfo(billingInfo);
            }
            long marketSegmentID = rs.getLong(25);
            if (!rs.wasNull())
                customer.setMarketSegment(new DTOCodeMLDescription(marketSegmentID, rs.getString(26), rs.getString(27)));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Customer " + customerID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        customer.setInvoiceAddress(getAddress(addressIDs[0]));
        customer.setVisitAddress(getAddress(addressIDs[1]));
        // The customer is cached only after its addresses are set, so a cached customer is always
        // complete.
        customers.put(customerID, customer);
        return customer;
    }

    /**
     * @return the business unit with its ILN and VAT numbers, invoice number prefix and its plant's
     *         contact data, address and country
     */
    private BusinessUnit getBusinessUnit(long businessUnitID) throws ServerArchipelException {
        BusinessUnit bu = businessUnits.get(businessUnitID);
        if (bu != null)
            return bu;
        // The value -1 stays when column 13 was never read, and getAddress returns null for it. A
        // NULL address ID reads as 0 and also yields null.
        long plantAddressID = -1L;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select bu.code, bu.description, bu.ilnnumber, bu.vatnumber, bu.internalvatnumber,"
                    + " p.plant_id, p.code, p.name, p.phoneno, p.faxno, p.email, bu.invoicenumberprefix, p.address_id, co.country_id, co.code"
                    + " from BUSINESSUNIT bu join PLANT p on p.plant_id = bu.plant_id left join COUNTRY co on co.country_id = p.country_id"
                    + " where bu.businessunit_id = ?");
            stmt.setLong(1, businessUnitID);
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            bu = new BusinessUnit(businessUnitID);
            bu.setCode(rs.getString(1));
            bu.setDescription(rs.getString(2));
            bu.setILNNumber(rs.getLong(3));
            bu.setVatNumber(rs.getString(4));
            bu.setInternalVatNumber(rs.getString(5));
            Plant plant = new Plant(rs.getLong(6));
            plant.setCode(rs.getString(7));
            plant.setName(rs.getString(8));
            plant.setPhoneNo(rs.getString(9));
            plant.setFaxNo(rs.getString(10));
            plant.setEMail(rs.getString(11));
            bu.setInvoiceNumberPrefix(rs.getString(12));
            plantAddressID = rs.getLong(13);
            plant.setCountry(readCountry(rs, 14));
            bu.setPlant(plant);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Business unit " + businessUnitID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // The plant's address is read after the result set is closed, and the business unit is
        // cached only once it is set.
        bu.getPlant().setAddress(getAddress(plantAddressID));
        businessUnits.put(businessUnitID, bu);
        return bu;
    }

    /**
     * @return the customer's invoice contact (CONTACTPERSON.INVOICECONTACT 'Y', the lowest number
     *         first); null when it has none
     */
    public ContactPerson getInvoiceContactPerson(long customerID) throws ServerArchipelException {
        ArrayList<ContactPerson> contactPersons = SQLQueries.list("select contactperson_id, contactpersonnumber, name, phone, fax, email"
                + " from CONTACTPERSON where customer_id = ? and invoicecontact = 'Y' order by contactpersonnumber",
                rs -> {
            ContactPerson contactPerson = new ContactPerson(rs.getLong(1));
            contactPerson.setContactPersonNumber(rs.getInt(2));
            contactPerson.setName(rs.getString(3));
            contactPerson.setPhone(rs.getString(4));
            contactPerson.setFax(rs.getString(5));
            contactPerson.setEmail(rs.getString(6));
            return contactPerson;
        }, customerID);
        // The lowest contact person number wins; when the customer has no invoice contact, the
        // result is null.
        return contactPersons.isEmpty() ? null : contactPersons.get(0);
    }

    private Address getAddress(long addressID) throws ServerArchipelException {
        // An ID of 0 or below stands for no address, and no query runs.
        if (addressID <= 0)
            return null;
        ArrayList<Address> addresses = SQLQueries.list("select street, street2, city, zipcode from ADDRESS where address_id = ?",
                rs -> {
            Address address = new Address(addressID);
            address.setStreet(rs.getString(1));
            address.setStreet2(rs.getString(2));
            address.setCity(rs.getString(3));
            address.setZipCode(rs.getString(4));
            return address;
        }, addressID);
        return addresses.isEmpty() ? null : addresses.get(0);
    }

    /**
     * @return the country whose ID and code the row holds at the column and the next; null when the ID is null
     */
    static Country readCountry(ResultSet rs, int column) throws SQLException {
        // The country is read from the given column and its code from the next. For example,
        // getCustomer passes 15 for country_id and the code at 16.
        long countryID = rs.getLong(column);
        if (rs.wasNull())
            return null;
        Country country = new Country(countryID);
        country.setCode(rs.getString(column + 1));
        return country;
    }

    /**
     * Adds the condition that the column lies from min to max; a null bound is left out.
     */
    private static void addRange(StringBuilder where, ArrayList<Object> values, String column, Object min, Object max) {
        // Both bounds are inclusive. For example, min 5 with a null max adds only " and column >=
        // ?" with 5.
        if (min != null) {
            where.append(" and ").append(column).append(" >= ?");
            values.add(min);
        }
        if (max != null) {
            where.append(" and ").append(column).append(" <= ?");
            values.add(max);
        }
    }

    private static long getSysUserID() {
        // This is the user of the current session, written to the audit columns by updateColumn.
        return AppServer.getCurrentSession().getSysUserProfile().getID();
    }

    /** The order of the master account exports: by debtor, so that a debtor's invoices come together. */
    private static final String MASTER_ACCOUNT_WHERE = "d.masteraccount_id = ? and ih.invoicedate between ? and ?";

    /**
     * @return the invoices of the period of the debtors under the master account
     *         (CUSTOMER.MASTERACCOUNT_ID), by debtor and number
     */
    public ArrayList<InvoiceHeader> getInvoicesOfMasterAccount(long masterAccountID, Date fromDate, Date toDate) throws ServerArchipelException {
        // Ordering by debtor number, then invoice number, keeps each debtor's invoices together.
        // The "between" in the condition includes both dates.
        return readInvoices(MASTER_ACCOUNT_WHERE, "d.customernumber, ih.invoicenumber", new Object[] { masterAccountID, fromDate, toDate });
    }

    /**
     * @return the invoices of the fixed EDI export: those of the invoice numbers, customer numbers
     *         and dates, of the invoice frequency and customer cluster given (-1 for any)
     * @param excludeCustInACluster true to leave out customers that belong to a cluster
     * @param excludeManualInvoices true to leave out manual invoices (invoice type 2)
     */
    public ArrayList<InvoiceHeader> getInvoicesForEdiFAKT(long clusterID, long invoiceFrequencyID, long minCustomerNr, long maxCustomerNr,
            long minInvoiceNr, long maxInvoiceNr, Date fromDate, Date toDate, boolean excludeCustInACluster, boolean excludeManualInvoices)
            throws ServerArchipelException {
        // IDs of 0 or below leave the cluster and frequency filters out, and negative number
        // bounds leave their side of the range out.
        StringBuilder where = new StringBuilder();
        ArrayList<Object> values = new ArrayList<Object>();
        if (clusterID > 0) {
            where.append(" and d.customercluster_id = ?");
            values.add(clusterID);
        }
        if (excludeCustInACluster)
            where.append(" and d.customercluster_id is null");
        if (invoiceFrequencyID > 0) {
            where.append(" and ih.invoicefrequency_id = ?");
            values.add(invoiceFrequencyID);
        }
        if (excludeManualInvoices)
            where.append(" and ih.invoicetype <> 2");
        addRange(where, values, "d.customernumber", minCustomerNr >= 0 ? minCustomerNr : null, maxCustomerNr >= 0 ? maxCustomerNr : null);
        addRange(where, values, "ih.invoicenumber", minInvoiceNr >= 0 ? minInvoiceNr : null, maxInvoiceNr >= 0 ? maxInvoiceNr : null);
        addRange(where, values, "ih.invoicedate", fromDate, toDate);
        // The leading " and " is stripped as in the other selector; "1 = 1" stands in when no
        // filter is set.
        return readInvoices(where.length() == 0 ? "1 = 1" : where.substring(5), values.toArray());
    }

    /**
     * @param criteria conditions on the line's invoice (invoiceHeader), line type (invoiceLineType)
     *                 and columns of INVOICELINE (e.g. extend, code: a tax line's code is the code of
     *                 its tax group)
     * @return the lines that meet them
     */
    public ArrayList<InvoiceLine> getLines(SelectionCriteria criteria) throws ServerArchipelException {
        StringBuilder where = new StringBuilder();
        ArrayList<Object> values = new ArrayList<Object>();
        for (SelectionCriteria.ConditionObject condition : criteria.getConditions()) {
            // The attribute names invoiceHeader and invoiceLineType map to their ID columns; any
            // other name is lower-cased and prefixed with "il.". Boolean values become 'Y' or 'N'
            // as stored. For example, extend = true gives "il.extend = ?" bound to "Y".
            String column = "invoiceHeader".equals(condition.attribute) ? "il.invoiceheader_id"
                    : "invoiceLineType".equals(condition.attribute) ? "il.invoicelinetype_id" : "il." + condition.attribute.toLowerCase();
            where.append(" and ").append(column).append(condition.relOperator == 2 ? " <> ?" : " = ?");
            Object value = condition.value;
            values.add(value instanceof Boolean ? (((Boolean) value).booleanValue() ? "Y" : "N") : value);
        }
        return readLines(where.length() == 0 ? "1 = 1" : where.substring(5), values.toArray());
    }

    /**
     * @return the invoice's lines that the Seeberger EDIFACT file lists, as one week invoice dated
     *         at the Monday of the invoice's period start (its invoice date when it has none): all
     *         lines but tax lines (type 18) and the residual-value line; empty when none is left
     */
    public ArrayList<InvoiceHeader> getLinesForEDIFaktSeeburger(InvoiceHeader ih) throws ServerArchipelException {
        // Tax lines and the type 7, subtype 1 line are left out. That residual line is read on its
        // own by the next method.
        ArrayList<InvoiceLine> lines = readLines("il.invoiceheader_id = ? and il.invoicelinetype_id <> 18"
                + " and not (il.invoicelinetype_id = 7 and il.invoicelinesubtype = 1)", ih.getID());
        ArrayList<InvoiceHeader> weeks = new ArrayList<InvoiceHeader>();
        if (lines.isEmpty())
            return weeks;
        // All remaining lines go into one week invoice. Its date is the Monday of the start date,
        // or of the invoice date when there is no start date; for example, a Thursday start gives
        // the Monday three days earlier.
        InvoiceHeader week = newWeekInvoice(ih, ih.getStartDate() != null ? ih.getStartDate() : ih.getInvoiceDate());
        for (InvoiceLine line : lines) {
            // Each line's header is replaced by the week invoice, so the export sees the Monday
            // date.
            line.setInvoiceHeader(week);
            week.getInvoiceLines().add(line);
        }
        weeks.add(week);
        return weeks;
    }

    /**
     * @return the invoice's residual-value line: its loss line (replacement, type 7, subtype 1);
     *         null when it has none
     */
    public InvoiceLineProduct getResidualLineForEDIFaktSeeburger(InvoiceHeader ih) throws ServerArchipelException {
        // The first product line of type 7, subtype 1 is returned, in readLines order. A line of
        // that type that is not an InvoiceLineProduct is skipped.
        for (InvoiceLine line : readLines("il.invoiceheader_id = ? and il.invoicelinetype_id = 7 and il.invoicelinesubtype = 1", ih.getID()))
            if (line instanceof InvoiceLineProduct)
                return (InvoiceLineProduct) line;
        return null;
    }

    /**
     * @param languageID the language of the products' descriptions
     * @return the garments that the invoice charges at their residual value
     *         (OUTOFCIRCULATIONHISTORY), as week invoices dated at the Monday of the week they went
     *         out of circulation, by week
     */
    public ArrayList<InvoiceHeader> getResValueLinesForEDIFaktSeeburger(InvoiceHeader ih, long languageID) throws ServerArchipelException {
        ArrayList<InvoiceHeader> weeks = new ArrayList<InvoiceHeader>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select o.outofcirculationhistory_id, o.outofcirculationdate, o.product_id, p.code,"
                    + " nvl(pd.description, p.code), o.sizedefinition_id, o.wearer_id, w.wearernumber, w.fullname, o.quantity, o.residualvalue,"
                    + " o.amount, o.workstationcode, cur.currency_id, cur.code, cur.invoiceamountdecimals, p.eannumber"
                    + " from OUTOFCIRCULATIONHISTORY o join PRODUCT p on p.product_id = o.product_id"
                    + " left join PRODUCT_DESC pd on pd.product_id = p.product_id and pd.language_id = ?"
                    + " left join WEARER w on w.wearer_id = o.wearer_id"
                    + " join INVOICEHEADER ih on ih.invoiceheader_id = o.invoiceheader_id left join CURRENCY cur on cur.currency_id = ih.currency_id"
                    + " where o.invoiceheader_id = ? order by o.outofcirculationdate, o.outofcirculationhistory_id");
            // The language is bound first because its placeholder sits in the join, ahead of the
            // where clause.
            stmt.setLong(1, languageID);
            stmt.setLong(2, ih.getID());
            rs = stmt.executeQuery();
            InvoiceHeader week = null;
            while (rs.next()) {
                // Rows come ordered by date, so a new week invoice starts whenever the Monday
                // changes. For example, a Tuesday and a Friday of one week followed by the next
                // Monday give two week invoices, the first holding two lines.
                Date monday = getMonday(rs.getDate(2));
                // newWeekInvoice sets the invoice date to the Monday, which is what the comparison
                // relies on.
                if (week == null || !week.getInvoiceDate().equals(monday)) {
                    week = newWeekInvoice(ih, monday);
                    weeks.add(week);
                }
                OutOfCirculationHistory ooc = new OutOfCirculationHistory(rs.getLong(1));
                Product product = new Product(rs.getLong(3));
                product.setCode(rs.getString(4));
                // When the product has no description in the language, nvl returns its code, which
                // is also used as the line description.
                product.setAllDescriptions(new Language(languageID), rs.getString(5));
                product.setEANNumber(rs.getLong(17));
                ooc.setProduct(product);
                long sizeID = rs.getLong(6);
                if (!rs.wasNull())
                    ooc.setSizeDefinition(new SizeDefinition(sizeID));
                long wearerID = rs.getLong(7);
                if (!rs.wasNull()) {
                    Wearer wearer = new Wearer(wearerID);
                    wearer.setWearerNumber(rs.getLong(8));
                    wearer.setFullName(rs.getString(9));
                    WearerEmployment employment = new WearerEmployment(wearerID);
                    employment.setWearer(wearer);
                    ooc.setWearerEmployment(employment);
                }
                // The quantity also serves as the billed quantity, and the residual value also
                // serves as the price.
                ooc.setQuantity(rs.getLong(10));
                ooc.setBilledQty(rs.getLong(10));
                ooc.setResidualValue(rs.getDouble(11));
                ooc.setPrice(rs.getDouble(11));
                ooc.setAmount(rs.getDouble(12));
                // A NULL workstation code becomes "".
                ooc.setWorkstationCode(rs.getString(13) == null ? "" : rs.getString(13));
                // A currency is always built; when the invoice has none, its ID reads as 0.
                Currency currency = new Currency(rs.getLong(14));
                currency.setCode(rs.getString(15));
                currency.setInvoiceAmountDecimals(rs.getInt(16));
                ooc.setCurrency(currency);
                ooc.setCode(product.getCode());
                ooc.setDescription(rs.getString(5));
                // Each residual-value line is given line type 7.
                InvoiceLineType lineType = new InvoiceLineType(7);
                ooc.setInvoiceLineType(lineType);
                ooc.setInvoiceHeader(week);
                week.getInvoiceLines().add(ooc);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Residual values of invoice " + ih.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
        return weeks;
    }

    /**
     * @return the tax percentage of the tax lines (type 18) on the invoices of the period of the
     *         master account's debtors, the highest when they differ; 0 when there is none
     */
    public double getTaxPercForEDIFaktSeeburger(long masterAccountID, Date fromDate, Date toDate) throws ServerArchipelException {
        // MASTER_ACCOUNT_WHERE takes the master account ID, then the two dates, both inclusive.
        // nvl turns "no tax line" into 0, so the query returns one row in every case.
        Double percentage = SQLQueries.first("select nvl(max(il.percentage), 0) from INVOICELINE il"
                + " join INVOICEHEADER ih on ih.invoiceheader_id = il.invoiceheader_id"
                + " join CUSTOMER d on d.customer_id = nvl(ih.debtorcustomer_id, ih.customer_id)"
                + " where il.invoicelinetype_id = 18 and " + MASTER_ACCOUNT_WHERE, rs -> rs.getDouble(1),
                masterAccountID, fromDate, toDate);
        return percentage == null ? 0 : percentage.doubleValue();
    }

    /**
     * @param consolidated true for the lines of the invoices that the consolidated invoice holds
     * @param taxLines true for the tax lines (type 18) alone, false for all the other lines
     * @return the lines of the invoice
     */
    public ArrayList<InvoiceLine> getLinesForVolvoExport(long invoiceHeaderID, boolean consolidated, boolean taxLines) throws ServerArchipelException {
        // For a consolidated invoice the lines come from its children, leaving out any invoice
        // that is its own parent. taxLines chooses "=" or "<>" on type 18.
        String header = consolidated ? "il.invoiceheader_id in (select invoiceheader_id from INVOICEHEADER where parentinvoiceheader_id = ?"
                + " and invoiceheader_id <> parentinvoiceheader_id)" : "il.invoiceheader_id = ?";
        return readLines(header + " and il.invoicelinetype_id " + (taxLines ? "=" : "<>") + " 18", invoiceHeaderID);
    }

    /**
     * @return a week invoice of the invoice: its number, customer and debtor, dated at the day
     */
    private static InvoiceHeader newWeekInvoice(InvoiceHeader ih, Date date) {
        // The week invoice shares the ID, number, customer, debtor, currency and special flag of
        // the invoice, but none of its lines; callers add the lines. The date passes through
        // getMonday again, so any day of the week may be given.
        InvoiceHeader week = new InvoiceHeader(ih.getID());
        week.setInvoiceNumber(ih.getInvoiceNumber());
        week.setCustomer(ih.getCustomer());
        week.setDebtor(ih.getDebtor());
        week.setCurrency(ih.getCurrency());
        week.setInvoiceDate(getMonday(date));
        week.setSpecial(ih.isSpecial());
        return week;
    }

    private static Date getMonday(Date date) {
        // The date moves to the Monday of its Monday-to-Sunday week, so a Sunday goes back six
        // days and a Wednesday two. A Monday stays the same.
        return Date.valueOf(date.toLocalDate().with(java.time.DayOfWeek.MONDAY));
    }

    /**
     * @param fromDate the first invoice date; null for none (as toDate)
     * @return the master accounts of the debtors of the invoices in the ranges, each as its ID and
     *         the first and last invoice date of those invoices, by master account
     */
    public ArrayList<Object[]> getMasterAccountsForExport(long fromInvoiceNumber, long toInvoiceNumber, Date fromDate, Date toDate)
            throws ServerArchipelException {
        // Each date is bound twice, once for its "? is null" test and once for the comparison, so
        // a null date switches that side off. The invoice number range is inclusive, and only
        // debtors with a master account are counted.
        return SQLQueries.list("select d.masteraccount_id, min(ih.invoicedate), max(ih.invoicedate)"
                + " from INVOICEHEADER ih join CUSTOMER d on d.customer_id = nvl(ih.debtorcustomer_id, ih.customer_id)"
                + " where d.masteraccount_id is not null and ih.invoicenumber between ? and ?"
                + " and (? is null or ih.invoicedate >= ?) and (? is null or ih.invoicedate <= ?)"
                + " group by d.masteraccount_id order by d.masteraccount_id",
                rs -> new Object[] { rs.getLong(1), rs.getDate(2), rs.getDate(3) },
                fromInvoiceNumber, toInvoiceNumber, fromDate, fromDate, toDate, toDate);
    }

    /**
     * @return the lines of the invoice but its tax lines, by line number, each with the invoice as
     *         its invoice
     */
    public ArrayList<InvoiceLine> getLinesForEDIFaktRipplinger(InvoiceHeader ih) throws ServerArchipelException {
        // This reads the invoice's own lines other than tax lines, so they come by line number.
        // Each line's ID-only header is then replaced by the full invoice.
        ArrayList<InvoiceLine> lines = getLinesForVolvoExport(ih.getID(), false, false);
        for (InvoiceLine line : lines)
            line.setInvoiceHeader(ih);
        return lines;
    }
}
