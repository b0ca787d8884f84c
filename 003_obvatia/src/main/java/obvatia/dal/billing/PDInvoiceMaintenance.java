/*
 * Reads and writes invoice headers, invoice lines with their cost-centre splits, and the processed
 * delivery notes that get linked to invoices, all through PDQuery with positional parameters.
 * HEADER_SELECT with readHeader, and LINE_SELECT with readLine, pair each query with a mapper that
 * reads its columns by position, so a column added to a select must also be read at the matching
 * index. Writes stamp the current system user and the current time on each row they touch. Line
 * edits leave the header amounts stale until updateTotals recomputes them from the lines. Delivery
 * notes are linked to an invoice through setInvoiceOfPackingNote, and the later lookups on
 * delivery notes read that link.
 */
package obvatia.dal.billing;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.session.AppServer;
import obvatia.dto.DTOCodeMLDescription;
import obvatia.dto.billing.DTOInvoiceHeader;
import obvatia.dto.billing.DTOInvoiceLineTax;
import obvatia.dto.billing.DTORouteStop;
import obvatia.dto.customer.DTOCustomer;
import obvatia.dto.customer.DTOCustomerBillingInfo;
import obvatia.dto.delivery.DTORoute;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the invoices and their lines as the invoicing screens keep them, and of the
 * processed delivery notes that are invoiced directly. A line of one of the types that
 * InvoiceLine.isInvoiceLineProduct names is read as an InvoiceLineProduct, any other as an
 * InvoiceLineVarious. The debtor of an invoice without one is its customer. A delivery note is
 * delivered on the driving date of its route control (else on the day it was processed).
 */
@Repository
@Scope("prototype")
public class PDInvoiceMaintenance implements IPDInvoiceMaintenance {

    /**
     * Each invoice comes back as one row because every join except the customer one is a left
     * join. The debtor join falls back to the invoice's own customer when debtorcustomer_id is
     * null, so columns 20 to 22 then repeat columns 17 to 19. The billing info, including
     * sendinvoiceby, is that debtor's. Column 41, the currency's general decimals, comes last, so
     * readHeader reads it out of order inside the currency block.
     */
    private static final String HEADER_SELECT = "select ih.invoiceheader_id, ih.invoicenumber, ih.invoicedate, ih.invoicetype,"
            + " ih.documenttype, ih.prebilledamount, ih.totalamountexclvat, ih.currency_id, cu.code, cu.invoiceamountdecimals,"
            + " ih.paythisamount, ih.emailstatus, ih.paidamount, ih.showonweb, s.status_id, s.code,"
            + " c.customer_id, c.customernumber, c.name, d.customer_id, d.customernumber, d.name, b.sendinvoiceby,"
            + " bu.businessunit_id, bu.code, bu.description, ih.routecontrol_id, r.routenumber, r.description, ih.stopnumber,"
            + " ih.creditedinvoiceheader_id, ci.invoicenumber, ih.invoicefrequency_id, f.invoicefrequencynumber, f.description,"
            + " ih.costcenter_id, cc.code, cc.description, ih.systemuser_id, ih.timestamp, cu.decimals"
            + " from INVOICEHEADER ih left join CURRENCY cu on cu.currency_id = ih.currency_id"
            + " left join STATUS s on s.status_id = ih.status_id join CUSTOMER c on c.customer_id = ih.customer_id"
            + " left join CUSTOMER d on d.customer_id = nvl(ih.debtorcustomer_id, ih.customer_id)"
            + " left join CUSTOMERBILLINGINFO b on b.customer_id = d.customer_id"
            + " left join BUSINESSUNIT bu on bu.businessunit_id = ih.businessunit_id"
            + " left join ROUTECONTROL rc on rc.routecontrol_id = ih.routecontrol_id left join ROUTE r on r.route_id = rc.route_id"
            + " left join INVOICEHEADER ci on ci.invoiceheader_id = ih.creditedinvoiceheader_id"
            + " left join INVOICEFREQUENCY f on f.invoicefrequency_id = ih.invoicefrequency_id"
            + " left join COSTCENTER cc on cc.costcenter_id = ih.costcenter_id";

    /**
     * Maps one HEADER_SELECT row by column index into an InvoiceHeader. The linked objects are
     * built only when their key column is non-null. Customer, debtor and status are built on every
     * row; if the status left join found nothing, getLong gives 0 and the Status gets ID 0 and a
     * null code.
     */
    private static InvoiceHeader readHeader(ResultSet rs) throws SQLException {
        InvoiceHeader ih = new InvoiceHeader(rs.getLong(1));
        ih.setInvoiceNumber(rs.getLong(2));
        ih.setInvoiceDate(rs.getDate(3));
        ih.setInvoiceType(rs.getInt(4));
        ih.setDocumentType(rs.getInt(5));
        ih.setPreBilledAmount(rs.getDouble(6));
        ih.setTotalAmountExclVAT(rs.getDouble(7));
        // A null currency key means no Currency at all, so codes and decimals are read only when
        // there is one.
        if (rs.getObject(8) != null) {
            Currency currency = new Currency(rs.getLong(8));
            currency.setCode(rs.getString(9));
            currency.setInvoiceAmountDecimals(rs.getInt(10));
            currency.setDecimals(rs.getInt(41));
            ih.setCurrency(currency);
        }
        ih.setPayThisAmount(rs.getDouble(11));
        ih.setEmailStatus(rs.getInt(12));
        // getDouble returns 0 for SQL NULL, so the null check keeps an unpaid invoice, null, apart
        // from one paid for 0.
        ih.setPaidAmount(rs.getObject(13) == null ? null : Double.valueOf(rs.getDouble(13)));
        ih.setShowOnWeb(rs.getInt(14));
        Status status = new Status(rs.getLong(15));
        status.setCode(rs.getString(16));
        ih.setStatus(status);
        ih.setCustomer(new Customer(rs.getLong(17)));
        ih.setDTOCustomer(new DTOCustomer(rs.getLong(17), rs.getLong(18), rs.getString(19)));
        ih.setDebtor(new Customer(rs.getLong(20)));
        DTOCustomer debtor = new DTOCustomer(rs.getLong(20), rs.getLong(21), rs.getString(22));
        DTOCustomerBillingInfo billingInfo = new DTOCustomerBillingInfo();
        billingInfo.setSendInvoiceBy(rs.getInt(23));
        debtor.setDTOCustomerBillingInfo(billingInfo);
        ih.setDTODebtor(debtor);
        if (rs.getObject(24) != null) {
            BusinessUnit bu = new BusinessUnit(rs.getLong(24));
            bu.setCode(rs.getString(25));
            bu.setDescription(rs.getString(26));
            ih.setBusinessUnit(bu);
            ih.setDTOInvBU(new DTOCodeMLDescription(rs.getLong(24), rs.getString(25), rs.getString(26)));
        }
        // The stop number is set even when no route control is linked; it is only paired with a
        // route in the DTORouteStop below.
        ih.setStopNumber(rs.getInt(30));
        if (rs.getObject(27) != null) {
            RouteControl routeControl = new RouteControl(rs.getLong(27));
            DTORoute route = new DTORoute();
            route.setRouteNumber(rs.getInt(28));
            route.setDescription(rs.getString(29));
            routeControl.setDTORoute(route);
            ih.setRouteControl(routeControl);
            // The route stop DTO reuses the stop number from column 30 with the route read just
            // above.
            ih.setDTORouteStop(new DTORouteStop(route, rs.getInt(30)));
        }
        if (rs.getObject(31) != null) {
            ih.setCreditedInvoiceHeader(new InvoiceHeader(rs.getLong(31)));
            // The credited invoice's number comes from the self-join alias ci, so a credit note
            // shows which invoice number it reverses.
            ih.setDTOCreditedInvoiceHeader(new DTOInvoiceHeader(rs.getLong(31), rs.getLong(32)));
        }
        if (rs.getObject(33) != null) {
            InvoiceFrequency frequency = new InvoiceFrequency(rs.getLong(33));
            frequency.setInvoiceFrequencyNumber(rs.getInt(34));
            frequency.setDescription(rs.getString(35));
            ih.setInvoiceFrequency(frequency);
        }
        if (rs.getObject(36) != null) {
            CostCenter costCenter = new CostCenter(rs.getLong(36));
            costCenter.setCode(rs.getString(37));
            costCenter.setDescription(rs.getString(38));
            ih.setCostCenter(costCenter);
        }
        // The audit user and timestamp are carried over so a later update by the caller can see
        // who last wrote the row.
        ih.setSystemUserID(rs.getLong(39));
        ih.setTimestamp(rs.getTimestamp(40));
        return ih;
    }

    @Override
    public ArrayList<InvoiceHeader> getInvoiceHeadersForGrid(SelectionCriteria conditions, long languageID) throws ServerArchipelException {
        // Builds the where clause and its bind values in the same order as the conditions. For
        // example, status X and invoiceDate with relOperator 4 give " where s.statustype = 'IN'
        // and s.code = ? and ih.invoicedate >= ?" bound to X and the date.
        StringBuilder where = new StringBuilder();
        ArrayList<Object> values = new ArrayList<Object>();
        for (SelectionCriteria.ConditionObject condition : conditions.getConditions()) {
            String column;
            if ("status".equals(condition.attribute)) {
                // The status filter bundles the status type check into the column text, so the
                // operator appended below applies only to s.code.
                column = "s.statustype = 'IN' and s.code";
            } else if ("customer".equals(condition.attribute)) {
                column = "ih.customer_id";
            } else if ("invoiceDate".equals(condition.attribute)) {
                column = "ih.invoicedate";
            } else if ("routeControl".equals(condition.attribute)) {
                column = "ih.routecontrol_id";
            } else if ("sendInvoiceBy".equals(condition.attribute)) {
                // the debtor's way of getting its invoices, which is read with every invoice
                continue;
            } else {
                // An unknown attribute fails the whole query rather than being silently ignored.
                throw new ServerArchipelException("Invoices have no condition " + condition.attribute);
            }
            where.append(where.length() == 0 ? " where " : " and ").append(column)
                    .append(condition.relOperator == 4 ? " >= ?" : condition.relOperator == 5 ? " <= ?" : " = ?");
            values.add(condition.value);
        }
        // Newest invoices come first, and invoices on the same date are ordered by descending
        // number.
        return PDQuery.list("Invoices", HEADER_SELECT + where + " order by ih.invoicedate desc, ih.invoicenumber desc",
                PDInvoiceMaintenance::readHeader, values.toArray());
    }

    @Override
    public InvoiceHeader loadInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException {
        // Uses the same select and mapper as the grid, so a single invoice carries exactly the
        // fields the grid shows.
        return PDQuery.first("Invoice " + invoiceHeaderID, HEADER_SELECT + " where ih.invoiceheader_id = ?", PDInvoiceMaintenance::readHeader,
                Long.valueOf(invoiceHeaderID));
    }

    /**
     * The line type description prefers the text defined for the plant of the invoice header's
     * business unit and falls back to the type's factory description. The three language
     * placeholders in the product, size and finishing description joins come before any
     * where-clause placeholder, so callers bind languageID three times first. Size and finishing
     * codes and descriptions, and the tax group description, are appended at columns 40 to 44.
     */
    private static final String LINE_SELECT = "select l.invoiceline_id, l.linenumber, l.invoicelinetype_id, nvl(pt.description, t.factorydescription),"
            + " l.invoicelinesubtype, l.code, l.description, l.amount, l.taxgroup_id, tg.code, tg.percentage, l.taxamount, l.billedqty,"
            + " l.price, l.discountpercentage, l.costcenter_id, cc.code, cc.description, l.turnovergroup_id, g.code, g.description,"
            + " l.processingbusinessunit_id, l.wearer_id, l.pricefactor, l.remark, l.extend, l.product_id, p.code, pd.description,"
            + " p.typeofmerchandise, l.sizedefinition_id, l.finishingmethod_id, l.weighingcategory_id, l.contractpurchaseorder_id,"
            + " l.currentquantity, l.invoiceheader_id, l.systemuser_id, l.timestamp, l.creditedinvoiceline_id, sd.code, sdd.description,"
            + " fm.code, fmd.description, tg.description"
            + " from INVOICELINE l join INVOICEHEADER h on h.invoiceheader_id = l.invoiceheader_id"
            + " left join BUSINESSUNIT hb on hb.businessunit_id = h.businessunit_id"
            + " left join INVOICELINETYPE t on t.invoicelinetype_id = l.invoicelinetype_id"
            + " left join PLANTINVOICELINETYPE pt on pt.invoicelinetype_id = l.invoicelinetype_id and pt.plant_id = hb.plant_id"
            + " left join TAXGROUP tg on tg.taxgroup_id = l.taxgroup_id left join COSTCENTER cc on cc.costcenter_id = l.costcenter_id"
            + " left join TURNOVERGROUP g on g.turnovergroup_id = l.turnovergroup_id left join PRODUCT p on p.product_id = l.product_id"
            + " left join PRODUCT_DESC pd on pd.product_id = l.product_id and pd.language_id = ?"
            + " left join SIZEDEFINITION sd on sd.sizedefinition_id = l.sizedefinition_id left join SIZEDEFINITION_DESC sdd"
            + " on sdd.sizedefinition_id = l.sizedefinition_id and sdd.language_id = ?"
            + " left join FINISHINGMETHOD fm on fm.finishingmethod_id = l.finishingmethod_id left join FINISHINGMETHOD_DESC fmd"
            + " on fmd.finishingmethod_id = l.finishingmethod_id and fmd.language_id = ?";

    /**
     * Chooses the line subclass from the type ID read in column 3, before any other column. Only
     * product lines read the product, size, finishing, weighing category, wearer, price factor and
     * current quantity columns; other lines ignore them even if they are filled.
     */
    private static InvoiceLine readLine(ResultSet rs) throws SQLException {
        InvoiceLineType type = new InvoiceLineType(rs.getLong(3));
        type.setDescription(rs.getString(4));
        InvoiceLine line;
        if (InvoiceLine.isInvoiceLineProduct(type.getType())) {
            InvoiceLineProduct productLine = new InvoiceLineProduct(rs.getLong(1));
            if (rs.getObject(27) != null) {
                Product product = new Product(rs.getLong(27));
                product.setCode(rs.getString(28));
                product.setDescription(rs.getString(29));
                product.setTypeOfMerchandise(rs.getInt(30));
                productLine.setProduct(product);
            }
            // Size and finishing method take their codes and descriptions from the trailing
            // columns 40 to 43, not from the columns next to their keys.
            if (rs.getObject(31) != null) {
                SizeDefinition size = new SizeDefinition(rs.getLong(31));
                size.setCode(rs.getString(40));
                size.setDescription(rs.getString(41));
                productLine.setSizeDefinition(size);
            }
            if (rs.getObject(32) != null) {
                FinishingMethod method = new FinishingMethod(rs.getLong(32));
                method.setCode(rs.getString(42));
                method.setDescription(rs.getString(43));
                productLine.setFinishingMethod(method);
            }
            productLine.setWeighingCategory(rs.getObject(33) == null ? null : new WeighingCategory(rs.getLong(33)));
            productLine.setWearerEmployment(rs.getObject(23) == null ? null : new WearerEmployment(rs.getLong(23)));
            // getInt gives 0 for a null price factor; lineValues stores at least 1 when the line
            // is written back.
            productLine.setPriceFactor(rs.getInt(24));
            productLine.setCurrentQuantity(rs.getDouble(35));
            line = productLine;
        } else {
            line = new InvoiceLineVarious(rs.getLong(1));
        }
        line.setInvoiceLineType(type);
        line.setLineNumber(rs.getInt(2));
        line.setInvoiceLineSubType(rs.getLong(5));
        line.setCode(rs.getString(6));
        line.setDescription(rs.getString(7));
        line.setAmount(rs.getDouble(8));
        if (rs.getObject(9) != null) {
            TaxGroup taxGroup = new TaxGroup(rs.getLong(9));
            taxGroup.setCode(rs.getString(10));
            taxGroup.setPercentage(rs.getDouble(11));
            taxGroup.setDescription(rs.getString(44));
            line.setTaxGroup(taxGroup);
        }
        line.setTaxAmount(rs.getDouble(12));
        line.setBilledQty(rs.getDouble(13));
        line.setPrice(rs.getDouble(14));
        line.setDiscountPercentage(rs.getDouble(15));
        if (rs.getObject(16) != null) {
            CostCenter costCenter = new CostCenter(rs.getLong(16));
            costCenter.setCode(rs.getString(17));
            costCenter.setDescription(rs.getString(18));
            line.setCostCenter(costCenter);
        }
        if (rs.getObject(19) != null) {
            TurnoverGroup group = new TurnoverGroup(rs.getLong(19));
            group.setCode(rs.getString(20));
            group.setDescription(rs.getString(21));
            line.setTurnoverGroup(group);
        }
        line.setProcessingBusinessUnit(rs.getObject(22) == null ? null : new BusinessUnit(rs.getLong(22)));
        line.setRemark(rs.getString(25));
        // Any stored value other than "N", including null, counts as extended; lineValues writes
        // only "Y" or "N".
        line.setExtend(!"N".equals(rs.getString(26)));
        line.setContractPO(rs.getObject(34) == null ? null : new ContractPurchaseOrder(rs.getLong(34)));
        // The header is only an ID stub, so loading a line does not load its invoice.
        line.setInvoiceHeader(new InvoiceHeader(rs.getLong(36)));
        line.setSystemUserID(rs.getLong(37));
        line.setTimestamp(rs.getTimestamp(38));
        // A line is a credit when it points at the line it reverses; copyLinesAsCredit fills that
        // column.
        line.setCredit(rs.getObject(39) != null);
        return line;
    }

    @Override
    public ArrayList<InvoiceLine> getInvoiceLines(long invoiceHeaderID, long languageID) throws ServerArchipelException {
        // The language ID is bound three times for the description joins, then the invoice ID for
        // the where clause. Lines come back in line-number order.
        return PDQuery.list("Lines of invoice " + invoiceHeaderID, LINE_SELECT + " where l.invoiceheader_id = ? order by l.linenumber",
                PDInvoiceMaintenance::readLine, Long.valueOf(languageID), Long.valueOf(languageID), Long.valueOf(languageID),
                Long.valueOf(invoiceHeaderID));
    }

    @Override
    public InvoiceLine loadInvoiceLine(long invoiceLineID, long languageID) throws ServerArchipelException {
        // Bound like getInvoiceLines, except that the last value selects the single line by its
        // ID.
        return PDQuery.first("Invoice line " + invoiceLineID, LINE_SELECT + " where l.invoiceline_id = ?", PDInvoiceMaintenance::readLine,
                Long.valueOf(languageID), Long.valueOf(languageID), Long.valueOf(languageID), Long.valueOf(invoiceLineID));
    }

    /**
     * Turns a linked object into its key for binding, so a missing link is stored as SQL NULL. Any
     * non-null argument must be an obvatia.bl.PersistentObject.
     */
    private static Long id(Object po) {
        return po == null ? null : Long.valueOf(((obvatia.bl.PersistentObject) po).getID());
    }

    /**
     * @return the values of the line's columns, in the order of LINE_COLUMNS
     */
    private static Object[] lineValues(InvoiceLine line) {
        // Various lines have no product fields, so their product-only columns are written as null,
        // with current quantity 0 and price factor 1.
        InvoiceLineProduct product = line instanceof InvoiceLineProduct ? (InvoiceLineProduct) line : null;
        // The array has 25 entries that match LINE_COLUMNS one for one; createInvoiceLine and
        // updateInvoiceLine both depend on that order. A price factor of 0 or less is stored as 1,
        // and every write refreshes the user and timestamp.
        return new Object[] {line.getDescription(), Double.valueOf(line.getAmount()), id(line.getInvoiceLineType()), id(line.getContractPO()),
                product == null ? null : id(product.getProduct()), product == null ? null : id(product.getSizeDefinition()),
                product == null ? null : id(product.getFinishingMethod()), Long.valueOf(line.getInvoiceLineSubType()),
                Double.valueOf(product == null ? 0 : product.getCurrentQuantity()), line.isExtend() ? "Y" : "N",
                Double.valueOf(line.getBilledQty()), Double.valueOf(line.getPrice()), Double.valueOf(line.getDiscountPercentage()),
                id(line.getTaxGroup()), Double.valueOf(line.getTaxAmount()), id(line.getCostCenter()), id(line.getTurnoverGroup()),
                id(line.getProcessingBusinessUnit()), product == null ? null : id(product.getWearerEmployment()),
                Integer.valueOf(product == null ? 1 : Math.max(1, product.getPriceFactor())), line.getRemark(), line.getCode(),
                product == null ? null : id(product.getWeighingCategory()), Long.valueOf(AppServer.getCurrentSysUserID()),
                new Timestamp(System.currentTimeMillis())};
    }

    /**
     * Shared by the insert, which uses it as the column list, and the update, which rewrites each
     * comma into " = ?,". The update relies on each column name being separated by a single comma.
     */
    private static final String LINE_COLUMNS = "description, amount, invoicelinetype_id, contractpurchaseorder_id, product_id,"
            + " sizedefinition_id, finishingmethod_id, invoicelinesubtype, currentquantity, extend, billedqty, price, discountpercentage,"
            + " taxgroup_id, taxamount, costcenter_id, turnovergroup_id, processingbusinessunit_id, wearer_id, pricefactor, remark, code,"
            + " weighingcategory_id, systemuser_id, timestamp";

    @Override
    public long createInvoiceLine(InvoiceLine line) throws ServerArchipelException {
        // The line must already reference its invoice header, because the header ID both numbers
        // the line and is stored with it.
        long invoiceHeaderID = line.getInvoiceHeader().getID();
        Integer lineNumber = PDQuery.first("Next line of invoice " + invoiceHeaderID,
                "select nvl(max(linenumber), 0) + 1 from INVOICELINE where invoiceheader_id = ?", rs -> Integer.valueOf(rs.getInt(1)),
                Long.valueOf(invoiceHeaderID));
        // The key comes from PDQuery.nextID, unlike copyLinesAsCredit, which draws its keys from
        // the sequence inside SQL.
        long id = PDQuery.nextID("INVOICELINE");
        ArrayList<Object> values = new ArrayList<Object>();
        values.add(Long.valueOf(id));
        values.add(Long.valueOf(invoiceHeaderID));
        values.add(lineNumber);
        Collections.addAll(values, lineValues(line));
        // Three leading values, ID, header and line number, plus the 25 from lineValues give 28
        // placeholders, generated from the list size so the count always matches.
        PDQuery.update("New line of invoice " + invoiceHeaderID, "insert into INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, "
                + LINE_COLUMNS + ") values (" + String.join(", ", Collections.nCopies(values.size(), "?")) + ")", values.toArray());
        // The new ID and line number are written back onto the passed object so the caller can
        // keep working with it.
        line.setID(id);
        line.setLineNumber(lineNumber.intValue());
        return id;
    }

    @Override
    public void updateInvoiceLine(InvoiceLine line) throws ServerArchipelException {
        ArrayList<Object> values = new ArrayList<Object>();
        // The line ID is appended after the 25 column values so it binds to the final where
        // placeholder.
        Collections.addAll(values, lineValues(line));
        values.add(Long.valueOf(line.getID()));
        // For example, "description, amount, code" becomes "description = ?, amount = ?, code" and
        // the appended " = ?" completes the last column. The invoice header and line number are
        // not in the list, so an update never moves a line.
        PDQuery.update("Invoice line " + line.getID(), "update INVOICELINE set " + LINE_COLUMNS.replace(",", " = ?,") + " = ?"
                + " where invoiceline_id = ?", values.toArray());
    }

    @Override
    public void deleteInvoiceLine(long invoiceLineID) throws ServerArchipelException {
        // The cost-centre split rows of the line are removed first, so none is left pointing at a
        // line that no longer exists.
        PDQuery.update("Cost centres of invoice line " + invoiceLineID, "delete from COSTCENTERINVOICELINE where invoiceline_id = ?",
                Long.valueOf(invoiceLineID));
        PDQuery.update("Invoice line " + invoiceLineID, "delete from INVOICELINE where invoiceline_id = ?", Long.valueOf(invoiceLineID));
    }

    @Override
    public void replaceCostCenterInvoiceLines(long invoiceLineID, long costCenterID, double amount) throws ServerArchipelException {
        // Replaces the whole split: every existing row for the line is deleted, and at most one
        // new row is inserted.
        PDQuery.update("Cost centres of invoice line " + invoiceLineID, "delete from COSTCENTERINVOICELINE where invoiceline_id = ?",
                Long.valueOf(invoiceLineID));
        // A cost centre ID of 0 or less leaves the line with no split rows at all.
        if (costCenterID > 0) {
            PDQuery.update("Cost centre of invoice line " + invoiceLineID, "insert into COSTCENTERINVOICELINE (costcenterinvoiceline_id,"
                    + " invoiceline_id, costcenter_id, amount, systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?)",
                    Long.valueOf(PDQuery.nextID("COSTCENTERINVOICELINE")), Long.valueOf(invoiceLineID), Long.valueOf(costCenterID),
                    Double.valueOf(amount), Long.valueOf(AppServer.getCurrentSysUserID()), new Timestamp(System.currentTimeMillis()));
        }
    }

    @Override
    public ArrayList<CostCenterInvoiceLine> getCostCenterInvoiceLines(long invoiceLineID) throws ServerArchipelException {
        // The inner join drops any split row whose cost centre no longer exists; the rows are
        // ordered by cost-centre code.
        return PDQuery.list("Cost centres of invoice line " + invoiceLineID, "select l.costcenterinvoiceline_id, l.amount, c.costcenter_id,"
                + " c.code, c.description from COSTCENTERINVOICELINE l join COSTCENTER c on c.costcenter_id = l.costcenter_id"
                + " where l.invoiceline_id = ? order by c.code", rs -> {
                    CostCenterInvoiceLine line = new CostCenterInvoiceLine(rs.getLong(1));
                    line.setAmount(rs.getDouble(2));
                    CostCenter costCenter = new CostCenter(rs.getLong(3));
                    costCenter.setCode(rs.getString(4));
                    costCenter.setDescription(rs.getString(5));
                    line.setCostCenter(costCenter);
                    return line;
                }, Long.valueOf(invoiceLineID));
    }

    @Override
    public void updateTotals(long invoiceHeaderID) throws ServerArchipelException {
        // Both totals are recomputed from the lines, leaving out lines of type 18. nvl makes lines
        // without a type count. For example, lines of 100 plus 21 tax and 50 plus 10.5 tax give
        // totalamountexclvat 150 and prebilledamount 181.5. An invoice with no lines gets 0 for
        // both.
        PDQuery.update("Totals of invoice " + invoiceHeaderID, "update INVOICEHEADER set totalamountexclvat = (select nvl(sum(amount), 0)"
                + " from INVOICELINE where invoiceheader_id = ? and nvl(invoicelinetype_id, 0) <> 18), prebilledamount = (select"
                + " nvl(sum(amount + taxamount), 0) from INVOICELINE where invoiceheader_id = ? and nvl(invoicelinetype_id, 0) <> 18),"
                + " systemuser_id = ?, timestamp = ? where invoiceheader_id = ?", Long.valueOf(invoiceHeaderID),
                Long.valueOf(invoiceHeaderID), Long.valueOf(AppServer.getCurrentSysUserID()), new Timestamp(System.currentTimeMillis()),
                Long.valueOf(invoiceHeaderID));
    }

    @Override
    public long getInvoiceHeaderIDOfLine(long invoiceLineID) throws ServerArchipelException {
        // A null result from PDQuery.first is taken as no such line and turned into a
        // NoDataFoundException.
        Long id = PDQuery.first("Invoice of line " + invoiceLineID, "select invoiceheader_id from INVOICELINE where invoiceline_id = ?",
                rs -> Long.valueOf(rs.getLong(1)), Long.valueOf(invoiceLineID));
        if (id == null) {
            throw new obvatia.exceptions.NoDataFoundException("Invoice line " + invoiceLineID, "");
        }
        return id.longValue();
    }

    @Override
    public boolean isInvoiceLineCredited(long invoiceLineID) throws ServerArchipelException {
        // True when some other line references this one through creditedinvoiceline_id, which is
        // what copyLinesAsCredit writes.
        return PDQuery.first("Credit of invoice line " + invoiceLineID, "select 1 from INVOICELINE where creditedinvoiceline_id = ?",
                rs -> Boolean.TRUE, Long.valueOf(invoiceLineID)) != null;
    }

    @Override
    public ArrayList<DTOInvoiceLineTax> getTaxDetailsOfInvoiceLine(long invoiceLineID) throws ServerArchipelException {
        // The inner join means a line without a tax group yields an empty list.
        return PDQuery.list("Taxes of invoice line " + invoiceLineID, "select tg.code, tg.percentage, l.amount, l.taxamount from INVOICELINE l"
                + " join TAXGROUP tg on tg.taxgroup_id = l.taxgroup_id where l.invoiceline_id = ?",
                rs -> new DTOInvoiceLineTax(rs.getString(1), rs.getDouble(2), rs.getDouble(3), rs.getDouble(4)), Long.valueOf(invoiceLineID));
    }

    @Override
    public String getEmailAddressForInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException {
        // The debtor falls back to the invoice's customer, as in HEADER_SELECT. Rows with a null
        // invoice e-mail are filtered out, so a non-null address is preferred when one exists.
        return PDQuery.first("E-mail address of invoice " + invoiceHeaderID, "select b.invoiceemail from INVOICEHEADER ih"
                + " join CUSTOMERBILLINGINFO b on b.customer_id = nvl(ih.debtorcustomer_id, ih.customer_id)"
                + " where ih.invoiceheader_id = ? and b.invoiceemail is not null", rs -> rs.getString(1), Long.valueOf(invoiceHeaderID));
    }

    @Override
    public long createInvoiceHeader(InvoiceHeader invoice) throws ServerArchipelException {
        // The row key comes from nextID, while the invoice number is separately the highest
        // existing number plus one across all invoices, or 1 when there are none.
        long id = PDQuery.nextID("INVOICEHEADER");
        Long number = PDQuery.first("Next invoice number", "select nvl(max(invoicenumber), 0) + 1 from INVOICEHEADER",
                rs -> Long.valueOf(rs.getLong(1)));
        // Both amounts start at 0 and are filled in later by updateTotals from the lines. Null
        // links, such as no debtor or no credited invoice, are stored as NULL through id().
        PDQuery.update("New invoice", "insert into INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id, status_id,"
                + " documenttype, prebilledamount, totalamountexclvat, currency_id, invoicetype, debtorcustomer_id, businessunit_id,"
                + " invoicefrequency_id, routecontrol_id, stopnumber, creditedinvoiceheader_id, systemuser_id, timestamp)"
                + " values (?, ?, ?, ?, ?, ?, 0, 0, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Long.valueOf(id), number, invoice.getInvoiceDate(),
                id(invoice.getCustomer()), id(invoice.getStatus()), Integer.valueOf(invoice.getDocumentType()), id(invoice.getCurrency()),
                Integer.valueOf(invoice.getInvoiceType()), id(invoice.getDebtor()), id(invoice.getBusinessUnit()),
                id(invoice.getInvoiceFrequency()), id(invoice.getRouteControl(false)), Integer.valueOf(invoice.getStopNumber()),
                id(invoice.getCreditedInvoiceHeader()), Long.valueOf(AppServer.getCurrentSysUserID()), new Timestamp(System.currentTimeMillis()));
        // ID and number are written back onto the passed header, in the same way createInvoiceLine
        // does for a line.
        invoice.setID(id);
        invoice.setInvoiceNumber(number.longValue());
        return id;
    }

    @Override
    public void copyLinesAsCredit(long creditedInvoiceHeaderID, long creditNoteID) throws ServerArchipelException {
        // Copies every line of the credited invoice into the credit note, keeping its line number.
        // Amount, tax amount, billed quantity and current quantity are negated, while price and
        // discount are kept. For example, 4 at 25 with 100 amount and 21 tax becomes -4, -100 and
        // -21. Each copy records its source line ID, and remark and contract purchase order are
        // not copied. The credit note's totals stay as they were until updateTotals runs.
        PDQuery.update("Credit of invoice " + creditedInvoiceHeaderID, "insert into INVOICELINE (invoiceline_id, invoiceheader_id, linenumber,"
                + " description, amount, invoicelinetype_id, product_id, sizedefinition_id, finishingmethod_id, invoicelinesubtype,"
                + " currentquantity, extend, billedqty, price, discountpercentage, taxgroup_id, taxamount, costcenter_id, turnovergroup_id,"
                + " processingbusinessunit_id, wearer_id, pricefactor, code, weighingcategory_id, creditedinvoiceline_id, systemuser_id,"
                + " timestamp) select INVOICELINE_SEQ.nextval, ?, linenumber, description, -amount, invoicelinetype_id, product_id,"
                + " sizedefinition_id, finishingmethod_id, invoicelinesubtype, -currentquantity, extend, -billedqty, price,"
                + " discountpercentage, taxgroup_id, -taxamount, costcenter_id, turnovergroup_id, processingbusinessunit_id, wearer_id,"
                + " pricefactor, code, weighingcategory_id, invoiceline_id, ?, ? from INVOICELINE where invoiceheader_id = ?",
                Long.valueOf(creditNoteID), Long.valueOf(AppServer.getCurrentSysUserID()), new Timestamp(System.currentTimeMillis()),
                Long.valueOf(creditedInvoiceHeaderID));
    }

    @Override
    public ArrayList<ReportParam> getInvoiceReportParams(ArrayList<Long> invoiceNumbers) throws ServerArchipelException {
        // An empty list returns at once, because the SQL in clause needs at least one value.
        if (invoiceNumbers.isEmpty()) {
            return new ArrayList<ReportParam>();
        }
        // Returns one parameter per invoice line across the requested invoice numbers, ordered by
        // invoice number and then line number. The tax percentage is rounded in SQL, and a line
        // without a tax group reports 0. The billed quantity is rounded to an int with Math.round,
        // so 2.5 becomes 3.
        return PDQuery.list("Report of invoices " + invoiceNumbers, "select h.invoiceheader_id, l.linenumber, l.description, h.invoicenumber,"
                + " l.billedqty, l.amount, round(nvl(tg.percentage, 0)), l.taxamount from INVOICEHEADER h"
                + " join INVOICELINE l on l.invoiceheader_id = h.invoiceheader_id left join TAXGROUP tg on tg.taxgroup_id = l.taxgroup_id"
                + " where h.invoicenumber in (" + String.join(", ", Collections.nCopies(invoiceNumbers.size(), "?")) + ")"
                + " order by h.invoicenumber, l.linenumber", rs -> new ReportParam(rs.getLong(1), rs.getInt(2), rs.getString(3),
                        rs.getLong(4), (int) Math.round(rs.getDouble(5)), rs.getDouble(6), rs.getInt(7), rs.getDouble(8)),
                invoiceNumbers.toArray());
    }

    @Override
    public ArrayList<PackingNote> getProcessedPackingNotes(long customerID, ArrayList<Long> packingNoteIDs, long languageID)
            throws ServerArchipelException {
        ArrayList<Object> values = new ArrayList<Object>();
        // The packed status code is always the first bind value, because its placeholder comes
        // first in the where clause.
        values.add(PackingNote.STATUS_PACKED);
        String condition;
        // A positive customer ID selects all of that customer's notes and ignores the ID list.
        // Otherwise the ID list is used, and if it is empty there is nothing to select.
        if (customerID > 0) {
            condition = "c.customer_id = ?";
            values.add(Long.valueOf(customerID));
        } else {
            if (packingNoteIDs.isEmpty()) {
                return new ArrayList<PackingNote>();
            }
            condition = "pn.packingnote_id in (" + String.join(", ", Collections.nCopies(packingNoteIDs.size(), "?")) + ")";
            values.addAll(packingNoteIDs);
        }
        // The delivery date is the route control's driving date, or else the processed date cast
        // to a date. "order by 5" sorts on that derived date, newest first, then by descending
        // note number. The business unit joined here is the customer's default invoice business
        // unit.
        ArrayList<PackingNote> notes = PDQuery.list("Processed delivery notes", "select pn.packingnote_id, pn.notenumber, pn.stopnumber,"
                + " pn.routecontrol_id, nvl(rc.drivingdate, cast(pn.processeddate as date)), r.route_id, r.routenumber, r.description,"
                + " dp.distributionpoint_id, dp.description, dep.department_id, dep.description, c.customer_id, pn.invoiceheader_id,"
                + " ih.invoicenumber, pn.status_id, b.businessunit_id, b.code, b.description, pn.stop_id"
                + " from PACKINGNOTE pn join STATUS s on s.status_id = pn.status_id"
                + " join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = pn.distributionpoint_id"
                + " join DEPARTMENT dep on dep.department_id = dp.department_id join CUSTOMER c on c.customer_id = dep.customer_id"
                + " left join ROUTECONTROL rc on rc.routecontrol_id = pn.routecontrol_id left join ROUTE r on r.route_id = rc.route_id"
                + " left join INVOICEHEADER ih on ih.invoiceheader_id = pn.invoiceheader_id"
                + " left join BUSINESSUNIT b on b.businessunit_id = c.defaultinvoicebu_id"
                + " where s.statustype = 'PN' and s.code = ? and " + condition + " order by 5 desc, pn.notenumber desc", rs -> {
                    PackingNote note = new PackingNote(rs.getLong(1));
                    note.setNoteNumber(rs.getLong(2));
                    note.setStopNumber(rs.getInt(3));
                    if (rs.getObject(4) != null) {
                        note.setRouteControl(new RouteControl(rs.getLong(4)));
                    }
                    note.setDeliveryDate(rs.getDate(5));
                    if (rs.getObject(6) != null) {
                        Route route = new Route(rs.getLong(6));
                        route.setRouteNumber(rs.getInt(7));
                        route.setDescription(rs.getString(8));
                        note.setRoute(route);
                    }
                    DistributionPoint distributionPoint = new DistributionPoint(rs.getLong(9));
                    distributionPoint.setDescription(rs.getString(10));
                    Department department = new Department(rs.getLong(11));
                    department.setDescription(rs.getString(12));
                    department.setCustomer(new Customer(rs.getLong(13)));
                    distributionPoint.setDepartment(department);
                    note.setDistributionPoint(distributionPoint);
                    // A note without an invoice gets invoice number 0 instead of whatever the left
                    // join returned.
                    note.setInvoiceNumber(rs.getObject(14) == null ? 0 : rs.getLong(15));
                    note.setStatus(new Status(rs.getLong(16)));
                    if (rs.getObject(17) != null) {
                        BusinessUnit bu = new BusinessUnit(rs.getLong(17));
                        bu.setCode(rs.getString(18));
                        bu.setDescription(rs.getString(19));
                        note.setInvoiceBU(bu);
                    }
                    if (rs.getObject(20) != null) {
                        Stop stop = new Stop(rs.getLong(20));
                        // The stop takes its number from column 3, the note's own stop number,
                        // because the stop table is not joined.
                        stop.setStopNumber(rs.getInt(3));
                        note.setStop(stop);
                    }
                    return note;
                }, values.toArray());
        // Lines are loaded with one extra query per note, in packing sequence order, and attached
        // to each note before the list is returned.
        for (PackingNote note : notes) {
            note.setAllPackingNoteLines(PDQuery.list("Lines of delivery note " + note.getNoteNumber(), "select l.packingnoteline_id,"
                    + " l.packingsequence, l.product_id, p.code, d.description, p.typeofmerchandise, l.sizedefinition_id, l.finishingmethod_id,"
                    + " l.tobedeliveredamount, l.deliveredamount from PACKINGNOTELINE l join PRODUCT p on p.product_id = l.product_id"
                    + " left join PRODUCT_DESC d on d.product_id = l.product_id and d.language_id = ? where l.packingnote_id = ?"
                    + " order by l.packingsequence", rs -> {
                        PackingNoteLine line = new PackingNoteLine(rs.getLong(1));
                        line.setPackingSequence(rs.getInt(2));
                        Product product = new Product(rs.getLong(3));
                        product.setCode(rs.getString(4));
                        product.setDescription(rs.getString(5));
                        product.setTypeOfMerchandise(rs.getInt(6));
                        line.setProduct(product);
                        // Size and finishing method are built from their IDs alone; a null key
                        // becomes ID 0 because getLong returns 0 for NULL.
                        line.setSizeDefinition(new SizeDefinition(rs.getLong(7)));
                        line.setFinishingMethod(new FinishingMethod(rs.getLong(8)));
                        // Amounts are read as ints, so any fraction stored in the columns is
                        // dropped.
                        line.setToBeDeliveredAmount(rs.getInt(9));
                        line.setDeliveredAmount(rs.getInt(10));
                        return line;
                    }, Long.valueOf(languageID), Long.valueOf(note.getID())));
        }
        return notes;
    }

    @Override
    public void setInvoiceOfPackingNote(long packingNoteID, long invoiceHeaderID) throws ServerArchipelException {
        // This link is what getPackingNoteNumbersOfInvoice, getInvoiceIDsOfPackingNotes and the
        // invoice number in getProcessedPackingNotes read back.
        PDQuery.update("Invoice of delivery note " + packingNoteID, "update PACKINGNOTE set invoiceheader_id = ?, systemuser_id = ?,"
                + " timestamp = ? where packingnote_id = ?", Long.valueOf(invoiceHeaderID), Long.valueOf(AppServer.getCurrentSysUserID()),
                new Timestamp(System.currentTimeMillis()), Long.valueOf(packingNoteID));
    }

    @Override
    public ArrayList<Long> getInvoiceIDsOfPackingNotes(ArrayList<Long> packingNoteIDs) throws ServerArchipelException {
        // An empty list returns at once, because the SQL in clause needs at least one value.
        if (packingNoteIDs.isEmpty()) {
            return new ArrayList<Long>();
        }
        // distinct collapses notes that share an invoice into one ID, and the inner join drops
        // notes without an invoice. The invoice number is selected so the distinct rows can be
        // ordered by it, but only the ID is returned.
        return PDQuery.list("Invoices of delivery notes", "select distinct pn.invoiceheader_id, ih.invoicenumber from PACKINGNOTE pn"
                + " join INVOICEHEADER ih on ih.invoiceheader_id = pn.invoiceheader_id where pn.packingnote_id in ("
                + String.join(", ", Collections.nCopies(packingNoteIDs.size(), "?")) + ") order by ih.invoicenumber",
                rs -> Long.valueOf(rs.getLong(1)), packingNoteIDs.toArray());
    }

    @Override
    public ArrayList<Long> getPackingNoteNumbersOfInvoice(long invoiceHeaderID) throws ServerArchipelException {
        // Returns only note numbers, in ascending order, for the notes currently linked to the
        // invoice; an invoice with no notes gives an empty list.
        return PDQuery.list("Delivery notes of invoice " + invoiceHeaderID, "select notenumber from PACKINGNOTE where invoiceheader_id = ?"
                + " order by notenumber", rs -> Long.valueOf(rs.getLong(1)), Long.valueOf(invoiceHeaderID));
    }
}
