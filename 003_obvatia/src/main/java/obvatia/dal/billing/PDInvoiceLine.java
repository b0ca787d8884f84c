/*
 * Reads and updates rows of the INVOICELINE table with prepared statements on the connection of
 * the current Transaction, joining INVOICEHEADER and lookup tables where a query needs the
 * customer, invoice date, tax group or product. The purchase-order methods share poCondition and
 * bindHeaderAndPO, so the sentinel NO_PO_ID becomes an "is null" test with one bound parameter
 * fewer, and the SQL text and the parameter indexes must stay in step. Every method that prepares
 * its own statement closes it, and its result set, in a finally block through DbUtils, and hands
 * failures to ExceptionHandlerServer with a context message. The export-related methods hold no
 * SQL and delegate to a PDGenericInvoiceHeaderForExport bean fetched from Main.
 */
package obvatia.dal.billing;

import obvatia.dal.SQLQueries;
import obvatia.bl.billing.AmountPerCustomerTurnoverGroupAndBU;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.bl.session.AppServer;
import obvatia.dto.DTOCodeMLDescription;
import obvatia.util.ABSUtil;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the INVOICELINE table as far as the lines' contract purchase order
 * (contractpurchaseorder_id, null for a line without one) goes. The PO list of an invoice names
 * its lines without a PO by the ID Long.MAX_VALUE (ContractPurchaseOrderService); here that ID
 * stands for "no PO" too.
 */
@Repository
@Scope("prototype")
public class PDInvoiceLine implements IPDInvoiceLine {

    /** The purchase order ID that stands for the lines without a purchase order. */
    private static final long NO_PO_ID = Long.MAX_VALUE;

    /**
     * @return the condition on the line's purchase order: "is null" for NO_PO_ID, else "= ?"
     */
    private static String poCondition(long cpoID) {
        // Example: poCondition(Long.MAX_VALUE) gives "contractpurchaseorder_id is null", which has
        // no placeholder, so the PO must not be bound; poCondition(42) gives
        // "contractpurchaseorder_id = ?", and the PO is bound as the parameter after the header.
        return cpoID == NO_PO_ID ? "contractpurchaseorder_id is null" : "contractpurchaseorder_id = ?";
    }

    @Override
    public double getAmountOfInvoiceLinesWithNoAttachedPO(long invoiceHeaderID) throws ServerArchipelException {
        // Passing the sentinel turns the sum query into "invoiceheader_id = ? and
        // contractpurchaseorder_id is null", with only the header bound.
        return getInvoiceAmountForPO(NO_PO_ID, invoiceHeaderID);
    }

    @Override
    public String getInvoiceLinesAndDescriptionConnectedToCPO(long cpoID, long invoiceHeaderID) throws ServerArchipelException {
        StringBuilder lines = new StringBuilder();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select linenumber, description from INVOICELINE"
                    + " where invoiceheader_id = ? and " + poCondition(cpoID) + " order by linenumber");
            bindHeaderAndPO(stmt, 1, invoiceHeaderID, cpoID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                if (lines.length() > 0)
                    lines.append(", ");
                lines.append(rs.getLong(1)).append(' ').append(rs.getString(2) != null ? rs.getString(2) : "");
            }
        } catch (Exception ex) {
            // Anything appended before the failure is still returned if handle comes back without
            // throwing.
            ExceptionHandlerServer.handle(ex, "Lines of invoice " + invoiceHeaderID + " with purchase order " + cpoID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return lines.toString();
    }

    @Override
    public double getInvoiceAmountForPO(long cpoID, long invoiceHeaderID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // nvl turns the null sum of an empty match into 0, and an aggregate without group by
            // always yields exactly one row, so rs.next() is not tested before reading.
            stmt = Transaction.getConnection().prepareStatement("select nvl(sum(amount), 0) from INVOICELINE"
                    + " where invoiceheader_id = ? and " + poCondition(cpoID));
            bindHeaderAndPO(stmt, 1, invoiceHeaderID, cpoID);
            rs = stmt.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Amount of invoice " + invoiceHeaderID + " with purchase order " + cpoID);
            // Reached only when handle returns instead of throwing.
            return 0;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public void changeContractPO(long oldCpoID, long newCpoID, long invoiceHeaderID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // Moves every line of the invoice from the old PO to the new one in a single statement
            // and stamps the current system user and time; parameters 1 to 3 carry the new values,
            // so the where-clause binding starts at index 4.
            stmt = Transaction.getConnection().prepareStatement("update INVOICELINE set contractpurchaseorder_id = ?, systemuser_id = ?,"
                    + " timestamp = ? where invoiceheader_id = ? and " + poCondition(oldCpoID));
            // The sentinel as target clears the PO by writing SQL NULL. Example:
            // changeContractPO(Long.MAX_VALUE, 12, 900) selects the lines of invoice 900 that have
            // no PO and sets them to 12, binding four parameters in all.
            if (newCpoID == NO_PO_ID)
                stmt.setNull(1, Types.NUMERIC);
            else
                stmt.setLong(1, newCpoID);
            stmt.setLong(2, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            bindHeaderAndPO(stmt, 4, invoiceHeaderID, oldCpoID);
            // An update that matches no line is not treated as an error here.
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Change purchase order " + oldCpoID + " to " + newCpoID + " on invoice " + invoiceHeaderID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Binds the header at index and, unless cpoID is the sentinel, the PO at index + 1, matching
     * the placeholder count that poCondition put into the SQL.
     */
    private static void bindHeaderAndPO(PreparedStatement stmt, int index, long invoiceHeaderID, long cpoID) throws Exception {
        stmt.setLong(index++, invoiceHeaderID);
        if (cpoID != NO_PO_ID)
            stmt.setLong(index, cpoID);
    }

    /** The invoice line type of the replacement and loss lines. */
    private static final int REPLACEMENT_LINE_TYPE = 7;

    @Override
    public void updateTurnoverGroupForInvoiceLine(InvoiceLine invoiceLine, ArrayList<TaxGroup> taxGroups, boolean usTax,
            HashMap<Long, TurnoverGroup> turnoverGroups, Customer customer, Currency currency, boolean creditNote, boolean roundToCurrency,
            boolean includeTax) throws ServerArchipelException {
        // The tax group takes part only for non-US tax and only when the line's group is among
        // taxGroups; otherwise -1 is bound in its place.
        long taxGroupID = !usTax && invoiceLine.getTaxGroup() != null && taxGroups.contains(invoiceLine.getTaxGroup())
                ? invoiceLine.getTaxGroup().getID() : -1L;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Picks the most specific customer rule: nvl2 sorts rows with a tax group before those
            // without, then rows with a line type before those without, and only the first row is
            // read. If a type-only rule and a tax-group-only rule both match, the tax-group-only
            // rule wins because the tax group is the first sort key.
            stmt = Transaction.getConnection().prepareStatement("select tg.turnovergroup_id, tg.code, tg.description from CUSTOMERTURNOVERGROUP c"
                    + " join TURNOVERGROUP tg on tg.turnovergroup_id = c.turnovergroup_id where c.customer_id = ?"
                    + " and (c.invoicelinetype_id = ? or c.invoicelinetype_id is null) and (c.taxgroup_id = ? or c.taxgroup_id is null)"
                    + " order by nvl2(c.taxgroup_id, 0, 1), nvl2(c.invoicelinetype_id, 0, 1)");
            stmt.setLong(1, customer.getID());
            stmt.setLong(2, invoiceLine.getInvoiceLineType().getID());
            stmt.setLong(3, taxGroupID);
            rs = stmt.executeQuery();
            // With no matching rule the line's turnover amount is cleared rather than left with an
            // earlier value.
            if (!rs.next()) {
                invoiceLine.setAmountPerCustomerTurnoverGroupAndBU(null);
                return;
            }
            Long id = Long.valueOf(rs.getLong(1));
            // turnoverGroups is a map the caller owns across calls; a group met for the first time
            // is built from this row and stored, so later lines get the same object.
            TurnoverGroup turnoverGroup = turnoverGroups.get(id);
            if (turnoverGroup == null) {
                turnoverGroup = new TurnoverGroup(id.longValue());
                turnoverGroup.setCode(rs.getString(2));
                turnoverGroup.setDescription(rs.getString(3));
                turnoverGroups.put(id, turnoverGroup);
            }
            // Example: amount 100, tax 21, includeTax and creditNote give -121; the sign is
            // flipped before rounding to the currency's invoice decimals when roundToCurrency is
            // set.
            double amount = invoiceLine.getAmount() + (includeTax ? invoiceLine.getTaxAmount() : 0);
            if (creditNote)
                amount = -amount;
            if (roundToCurrency)
                amount = ABSUtil.round(amount, currency.getInvoiceAmountDecimals());
            // Only product lines carry a business unit; any other line is booked under -1.
            long businessUnitID = invoiceLine instanceof InvoiceLineProduct ? ((InvoiceLineProduct) invoiceLine).getProcessBU_ID() : -1L;
            invoiceLine.setAmountPerCustomerTurnoverGroupAndBU(new AmountPerCustomerTurnoverGroupAndBU(customer, turnoverGroup, businessUnitID, amount));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Turnover group of customer " + customer.getID() + ", invoice line type "
                    + invoiceLine.getInvoiceLineType().getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public double getBilledAmountReplacementGenerated(long customerID, long productID, long sizeDefinitionID, long finishingMethodID,
            int invoiceLineSubType, Date fromDate, Date toDate, boolean extended) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Sums the current quantities, not the amounts, of the replacement lines of one
            // customer, product, size, finishing method and subtype; the date range includes
            // fromDate and excludes toDate, so an invoice dated on toDate is not counted.
            stmt = Transaction.getConnection().prepareStatement("select nvl(sum(l.currentquantity), 0) from INVOICELINE l"
                    + " join INVOICEHEADER h on h.invoiceheader_id = l.invoiceheader_id where h.customer_id = ? and l.product_id = ?"
                    + " and l.sizedefinition_id = ? and l.finishingmethod_id = ? and l.invoicelinetype_id = ? and l.invoicelinesubtype = ?"
                    + " and h.invoicedate >= ? and h.invoicedate < ? and l.extend = ?");
            stmt.setLong(1, customerID);
            stmt.setLong(2, productID);
            stmt.setLong(3, sizeDefinitionID);
            stmt.setLong(4, finishingMethodID);
            stmt.setInt(5, REPLACEMENT_LINE_TYPE);
            stmt.setInt(6, invoiceLineSubType);
            stmt.setDate(7, fromDate);
            stmt.setDate(8, toDate);
            // The extend column holds "Y" or "N", so the flag is bound as that text.
            stmt.setString(9, extended ? "Y" : "N");
            rs = stmt.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Replacements generated for customer " + customerID + ", product " + productID);
            return 0;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public boolean existsReplacementInvoicedForCustomer(long customerID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select 1 from INVOICELINE l join INVOICEHEADER h"
                    + " on h.invoiceheader_id = l.invoiceheader_id where h.customer_id = ? and l.invoicelinetype_id = ?");
            stmt.setLong(1, customerID);
            stmt.setInt(2, REPLACEMENT_LINE_TYPE);
            rs = stmt.executeQuery();
            // The first row is enough to answer, so nothing is counted.
            return rs.next();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Replacements invoiced for customer " + customerID);
            return false;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public Date getLastInvoicedBillingDateForPLPC(long customerID, long productID, long sizeDefinitionID, long finishingMethodID)
            throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Only extended replacement lines count; max over no rows yields a single null, so
            // getDate returns null when such a line was never invoiced.
            stmt = Transaction.getConnection().prepareStatement("select max(h.invoicedate) from INVOICELINE l join INVOICEHEADER h"
                    + " on h.invoiceheader_id = l.invoiceheader_id where h.customer_id = ? and l.product_id = ? and l.sizedefinition_id = ?"
                    + " and l.finishingmethod_id = ? and l.invoicelinetype_id = ? and l.extend = 'Y'");
            stmt.setLong(1, customerID);
            stmt.setLong(2, productID);
            stmt.setLong(3, sizeDefinitionID);
            stmt.setLong(4, finishingMethodID);
            stmt.setInt(5, REPLACEMENT_LINE_TYPE);
            rs = stmt.executeQuery();
            rs.next();
            return rs.getDate(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Last billing of the replacements of customer " + customerID + ", product " + productID);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /** The invoice line type of the tax lines. */
    private static final int TAX_LINE_TYPE = 18;

    @Override
    public List<InvoiceLine> getInvoiceLinesForTeapps(long invoiceHeaderID) throws ServerArchipelException {
        // Loads the lines of one invoice other than tax lines, in line-number order; lines without
        // a type are kept, and getInt reads their null type as 0, which then decides the subclass
        // through InvoiceLine.isInvoiceLineProduct.
        ArrayList<InvoiceLine> lines = new ArrayList<InvoiceLine>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The columns are read by position below (1 id to 14 unit description), so adding or
            // reordering columns means renumbering every getter.
            stmt = Transaction.getConnection().prepareStatement("select l.invoiceline_id, l.linenumber, l.code, l.description, l.billedqty,"
                    + " l.price, l.amount, l.invoicelinetype_id, tg.taxgroup_id, tg.code, l.product_id, ru.registrationunit_id, ru.code,"
                    + " ru.description from INVOICELINE l left join TAXGROUP tg on tg.taxgroup_id = l.taxgroup_id"
                    + " left join PRODUCT p on p.product_id = l.product_id"
                    + " left join REGISTRATIONUNIT ru on ru.registrationunit_id = p.registrationunit_id"
                    + " where l.invoiceheader_id = ? and (l.invoicelinetype_id is null or l.invoicelinetype_id <> ?) order by l.linenumber");
            stmt.setLong(1, invoiceHeaderID);
            stmt.setInt(2, TAX_LINE_TYPE);
            rs = stmt.executeQuery();
            while (rs.next()) {
                int lineType = rs.getInt(8);
                InvoiceLine line;
                if (InvoiceLine.isInvoiceLineProduct(lineType)) {
                    InvoiceLineProduct productLine = new InvoiceLineProduct(rs.getLong(1));
                    long productID = rs.getLong(11);
                    // getLong returns 0 for SQL NULL, so wasNull is checked right after each read;
                    // a line without a product gets no Product, and a product without a
                    // registration unit gets no unit.
                    if (!rs.wasNull()) {
                        Product product = new Product(productID);
                        long unitID = rs.getLong(12);
                        if (!rs.wasNull())
                            product.setRegistrationUnit(new DTOCodeMLDescription(unitID, rs.getString(13), rs.getString(14)));
                        productLine.setProduct(product);
                    }
                    line = productLine;
                } else {
                    line = new InvoiceLineVarious(rs.getLong(1));
                }
                line.setLineNumber(rs.getInt(2));
                line.setCode(rs.getString(3));
                line.setDescription(rs.getString(4));
                line.setBilledQty(rs.getDouble(5));
                line.setPrice(rs.getDouble(6));
                line.setAmount(rs.getDouble(7));
                line.setInvoiceLineType(new InvoiceLineType(lineType));
                long taxGroupID = rs.getLong(9);
                // The tax group comes from a left join, so it may be absent; only its ID and code
                // are filled.
                if (!rs.wasNull()) {
                    TaxGroup taxGroup = new TaxGroup(taxGroupID);
                    taxGroup.setCode(rs.getString(10));
                    line.setTaxGroup(taxGroup);
                }
                lines.add(line);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Lines of invoice " + invoiceHeaderID + " for TEAPPS");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return lines;
    }

    @Override
    public InvoiceLineVarious getInvoiceLineVariousForTeapps(long invoiceHeaderID, String taxGroupCode) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Returns the first tax line of the invoice by line number, or null when there is
            // none; with a null taxGroupCode the code filter and its parameter are both left out
            // and any tax line qualifies. Only the ID, percentage and amount are filled.
            stmt = Transaction.getConnection().prepareStatement("select l.invoiceline_id, l.percentage, l.amount from INVOICELINE l"
                    + " left join TAXGROUP tg on tg.taxgroup_id = l.taxgroup_id where l.invoiceheader_id = ? and l.invoicelinetype_id = ?"
                    + (taxGroupCode == null ? "" : " and tg.code = ?") + " order by l.linenumber");
            stmt.setLong(1, invoiceHeaderID);
            stmt.setInt(2, TAX_LINE_TYPE);
            if (taxGroupCode != null)
                stmt.setString(3, taxGroupCode);
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            InvoiceLineVarious taxLine = new InvoiceLineVarious(rs.getLong(1));
            taxLine.setPercentage(rs.getDouble(2));
            taxLine.setAmount(rs.getDouble(3));
            return taxLine;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Tax line of invoice " + invoiceHeaderID + ", tax group " + taxGroupCode);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public ArrayList<InvoiceLine> getCollection(obvatia.util.SelectionCriteria criteria, boolean loadDetails) throws ServerArchipelException {
        // Looks up the export delegate through Main.getBean on every call; loadDetails is not
        // passed on.
        return obvatia.bl.Main.getBean(PDGenericInvoiceHeaderForExport.class).getLines(criteria);
    }

    @Override
    public ArrayList<obvatia.bl.billing.InvoiceHeader> getLinesForEDIFaktSeeburger(obvatia.bl.billing.InvoiceHeader invoiceHeader)
            throws ServerArchipelException {
        return obvatia.bl.Main.getBean(PDGenericInvoiceHeaderForExport.class).getLinesForEDIFaktSeeburger(invoiceHeader);
    }

    @Override
    public InvoiceLineProduct getResidualLineForEDIFaktSeeburger(obvatia.bl.billing.InvoiceHeader invoiceHeader) throws ServerArchipelException {
        return obvatia.bl.Main.getBean(PDGenericInvoiceHeaderForExport.class).getResidualLineForEDIFaktSeeburger(invoiceHeader);
    }

    @Override
    public ArrayList<obvatia.bl.billing.InvoiceHeader> getResValueLinesForEDIFaktSeeburger(obvatia.bl.billing.InvoiceHeader invoiceHeader,
            long languageID) throws ServerArchipelException {
        return obvatia.bl.Main.getBean(PDGenericInvoiceHeaderForExport.class).getResValueLinesForEDIFaktSeeburger(invoiceHeader, languageID);
    }

    @Override
    public double getTaxPercForEDIFaktSeeburger(long masterAccountID, Date fromDate, Date toDate) throws ServerArchipelException {
        return obvatia.bl.Main.getBean(PDGenericInvoiceHeaderForExport.class).getTaxPercForEDIFaktSeeburger(masterAccountID, fromDate, toDate);
    }

    @Override
    public ArrayList<InvoiceLine> getAllLinesForVolvoExport(long invoiceHeaderID) throws ServerArchipelException {
        // This and the next two methods call the same delegate method and differ only in the two
        // flags passed: (false, false) for all lines, (true, false) for the consolidated variant
        // and (false, true) for the tax lines.
        return obvatia.bl.Main.getBean(PDGenericInvoiceHeaderForExport.class).getLinesForVolvoExport(invoiceHeaderID, false, false);
    }

    @Override
    public ArrayList<InvoiceLine> getAllLinesForConsolidatedVolvoExport(long invoiceHeaderID) throws ServerArchipelException {
        return obvatia.bl.Main.getBean(PDGenericInvoiceHeaderForExport.class).getLinesForVolvoExport(invoiceHeaderID, true, false);
    }

    @Override
    public ArrayList<InvoiceLine> getAllTaxLinesForVolvoExport(long invoiceHeaderID) throws ServerArchipelException {
        return obvatia.bl.Main.getBean(PDGenericInvoiceHeaderForExport.class).getLinesForVolvoExport(invoiceHeaderID, false, true);
    }

    @Override
    public ArrayList<InvoiceLine> getLinesForEDIFaktRipplinger(obvatia.bl.billing.InvoiceHeader invoiceHeader) throws ServerArchipelException {
        return obvatia.bl.Main.getBean(PDGenericInvoiceHeaderForExport.class).getLinesForEDIFaktRipplinger(invoiceHeader);
    }

    /**
     * Stores what the settlement of a route sets on the line: its adjusted quantities, adjustment
     * reason, adjusted amount and the change the handheld uploaded, and (various lines) the amount
     * over.
     */
    @Override
    public void storeInfo(InvoiceLine invoiceLine) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // The case expression changes overamount only when parameter 7 is "Y", that is for
            // various lines; other lines keep the stored value, and the 0 bound as parameter 8 for
            // them is never written. The line's amount is overwritten with its current value.
            stmt = Transaction.getConnection().prepareStatement("update INVOICELINE set adjustmentbilledqty = ?, adjustmentdeliveredqty = ?,"
                    + " adjustmentreason_id = ?, adjustmentamount = ?, adjustmentpdaamount = ?, amount = ?,"
                    + " overamount = case when ? = 'Y' then ? else overamount end, systemuser_id = ?, timestamp = ? where invoiceline_id = ?");
            stmt.setDouble(1, invoiceLine.getAdjustmentBilledQty());
            // Only product lines have an adjusted delivered quantity; any other line writes 0.
            stmt.setDouble(2, invoiceLine instanceof InvoiceLineProduct ? ((InvoiceLineProduct) invoiceLine).getAdjustmentDeliveredQty() : 0);
            if (invoiceLine.getAdjustmentReason() == null)
                stmt.setNull(3, Types.NUMERIC);
            else
                stmt.setLong(3, invoiceLine.getAdjustmentReason().getID());
            stmt.setDouble(4, invoiceLine.getAdjustmentAmount());
            stmt.setDouble(5, invoiceLine.getAdjustmentPDAAmount());
            stmt.setDouble(6, invoiceLine.getAmount());
            boolean various = invoiceLine instanceof InvoiceLineVarious;
            stmt.setString(7, various ? "Y" : "N");
            stmt.setDouble(8, various ? ((InvoiceLineVarious) invoiceLine).getOverAmount() : 0);
            stmt.setLong(9, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(10, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(11, invoiceLine.getID());
            // Zero updated rows means the line ID does not exist; it is raised as an SQLException
            // carrying ExceptionHandlerServer.NO_DATA_FOUND as vendor code, so the catch below
            // handles it like a failed statement.
            if (stmt.executeUpdate() == 0)
                throw new java.sql.SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Invoice line " + invoiceLine.getID());
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * @param criteria conditions on the lines' columns (invoiceHeader for the invoice); operators 1
     *                 equals, 2 not equal
     * @return the sum of the lines' amounts, the adjusted amount for a line with an adjustment reason
     */
    @Override
    public double getSumOfAmountsOrAdjustments(obvatia.util.SelectionCriteria criteria) throws ServerArchipelException {
        StringBuilder where = new StringBuilder();
        ArrayList<Object> values = new ArrayList<Object>();
        for (obvatia.util.SelectionCriteria.ConditionObject condition : criteria.getConditions()) {
            // Turns attribute names into columns: "invoiceHeader" becomes invoiceheader_id, any
            // other name is lower-cased and must then consist only of letters a to z and
            // underscores before it is put into the SQL, so "customerId" passes as customerid
            // while "l.amount" fails. The exception is thrown before the try block and so does not
            // go through ExceptionHandlerServer. Operator 2 gives "<>", any other operator "=";
            // the values are bound in the same order.
            String column = "invoiceHeader".equals(condition.attribute) ? "invoiceheader_id" : condition.attribute.toLowerCase();
            if (!column.matches("[a-z_]+"))
                throw new IllegalArgumentException(condition.attribute);
            where.append(" and ").append(column).append(condition.relOperator == 2 ? " <> ?" : " = ?");
            values.add(condition.value);
        }
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // "1 = 1" lets each condition start with " and "; with no conditions the whole table
            // is summed. Example: a line with amount 50, a reason and adjustment amount 40, plus a
            // line of 30 without a reason, sum to 70.
            stmt = Transaction.getConnection().prepareStatement("select nvl(sum(case when adjustmentreason_id is null then amount"
                    + " else adjustmentamount end), 0) from INVOICELINE where 1 = 1" + where);
            for (int i = 0; i < values.size(); i++)
                stmt.setObject(i + 1, values.get(i));
            rs = stmt.executeQuery();
            rs.next();
            return rs.getDouble(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Sum of invoice lines");
            return 0;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * @return the product line with its product, size, finishing and invoice (customer, invoice date
     *         and route control with its driving date); null when the line is no product line
     */
    @Override
    public InvoiceLineProduct getInvoiceLineProductForAdjustInSettlement(long invoiceLineID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Only a line with a product returns a row; the route control is left-joined so an
            // invoice without one still loads, and nvl replaces its null ID with -999, which
            // becomes the RouteControl's ID.
            stmt = Transaction.getConnection().prepareStatement("select il.product_id, il.sizedefinition_id, il.finishingmethod_id,"
                    + " ih.invoiceheader_id, ih.customer_id, ih.invoicedate, nvl(ih.routecontrol_id, -999), rc.drivingdate"
                    + " from INVOICELINE il join INVOICEHEADER ih on ih.invoiceheader_id = il.invoiceheader_id"
                    + " left join ROUTECONTROL rc on rc.routecontrol_id = ih.routecontrol_id"
                    + " where il.invoiceline_id = ? and il.product_id is not null");
            stmt.setLong(1, invoiceLineID);
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            InvoiceLineProduct ilp = new InvoiceLineProduct(invoiceLineID);
            ilp.setProduct(new Product(rs.getLong(1)));
            ilp.setSizeDefinition(new obvatia.bl.product.SizeDefinition(rs.getLong(2)));
            ilp.setFinishingMethod(new obvatia.bl.product.FinishingMethod(rs.getLong(3)));
            obvatia.bl.billing.InvoiceHeader ih = new obvatia.bl.billing.InvoiceHeader(rs.getLong(4));
            ih.setCustomer(new Customer(rs.getLong(5)));
            ih.setInvoiceDate(rs.getDate(6));
            obvatia.bl.billing.RouteControl rc = new obvatia.bl.billing.RouteControl(rs.getLong(7));
            // The driving date falls back to the invoice date when the route control has none or
            // the invoice has no route control.
            rc.setDrivingDate(rs.getDate(8) != null ? rs.getDate(8) : rs.getDate(6));
            ih.setRouteControl(rc);
            ilp.setInvoiceHeader(ih);
            return ilp;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Invoice line " + invoiceLineID);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }


    @Override
    public ArrayList getSpecChargeCodes(long invoiceLineID) throws ServerArchipelException {
        // Returns the codes of the special charges set up for the line's customer and line type,
        // sorted by code, one string per row, or an empty list when there are none.
        return SQLQueries.list("select sc.code from INVOICELINE il join INVOICEHEADER ih on ih.invoiceheader_id = il.invoiceheader_id"
                + " join CUSTOMERSPECIALCHARGE csc on csc.customer_id = ih.customer_id and csc.invoicelinetype_id = il.invoicelinetype_id"
                + " join SPECIALCHARGE sc on sc.specialcharge_id = csc.specialcharge_id where il.invoiceline_id = ? order by sc.code",
                rs -> rs.getString(1), invoiceLineID);
    }

    /**
     * Adds the line to its invoice: its number, type, description, amount and whether it is extended.
     * @return its id
     */
    @Override
    public long create(InvoiceLine invoiceLine) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The ID is taken from the sequence before the insert so it can be written in the row
            // and then set on the object.
            stmt = Transaction.getConnection().prepareStatement("select INVOICELINE_SEQ.nextval from DUAL");
            rs = stmt.executeQuery();
            rs.next();
            long id = rs.getLong(1);
            DbUtils.close(rs, stmt);
            // rs is set to null so the finally block does not close the sequence's result set a
            // second time; stmt is replaced by the insert statement right after.
            rs = null;
            // Only these columns are written; all other columns of the new row are left to the
            // table's defaults.
            stmt = Transaction.getConnection().prepareStatement("insert into INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, description,"
                    + " amount, invoicelinetype_id, extend, systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?, ?, ?, ?)");
            stmt.setLong(1, id);
            stmt.setLong(2, invoiceLine.getInvoiceHeader().getID());
            stmt.setInt(3, invoiceLine.getLineNumber());
            stmt.setString(4, invoiceLine.getDescription());
            stmt.setDouble(5, invoiceLine.getAmount());
            stmt.setLong(6, invoiceLine.getInvoiceLineType().getID());
            stmt.setString(7, invoiceLine.isExtend() ? "Y" : "N");
            stmt.setLong(8, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
            stmt.execute();
            // The ID is set on the line only after the insert has run; on failure -1 is returned
            // if handle comes back, and the line keeps its old ID.
            invoiceLine.setID(id);
            return id;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Invoice line of invoice " + invoiceLine.getInvoiceHeader().getID());
            return -1L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
