package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import obvatia.bl.billing.InvoiceLineProduct;

/**
 * Persistence of the invoice lines (INVOICELINE) as far as their contract purchase order goes.
 */
public interface IPDInvoiceLine {

    /**
     * @return the value of the invoice's lines that carry no purchase order
     */
    double getAmountOfInvoiceLinesWithNoAttachedPO(long invoiceHeaderID) throws ServerArchipelException;

    /**
     * @return the line numbers and descriptions of the invoice's lines that carry the purchase
     *         order, e.g. "1 Rental, 2 Washing"
     */
    String getInvoiceLinesAndDescriptionConnectedToCPO(long cpoID, long invoiceHeaderID) throws ServerArchipelException;

    /**
     * @return the value of the invoice's lines that carry the purchase order
     */
    double getInvoiceAmountForPO(long cpoID, long invoiceHeaderID) throws ServerArchipelException;

    /**
     * Moves the invoice's lines that carry the old purchase order to the new one.
     */
    void changeContractPO(long oldCpoID, long newCpoID, long invoiceHeaderID) throws ServerArchipelException;

    /**
     * Looks up the turnover group of the line: the customer's turnover group for the line's invoice
     * line type (CUSTOMERTURNOVERGROUP; a row without a type holds for every type). With VAT the
     * turnover is booked per tax group, so a row of the line's tax group comes first; with US sales
     * tax only the rows without a tax group hold. Sets on the line the turnover it books, or null
     * when the customer has no turnover group for it.
     * @param taxGroups the tax groups of the customer's country; a line whose tax group is not one
     *                  of them books on the rows without a tax group
     * @param usTax whether the plant's tax definition is US (sales tax)
     * @param turnoverGroups the turnover groups met so far, by id; the groups read are added, and
     *                       the lines share the group objects
     * @param currency the currency of the line's invoice
     * @param creditNote true when the line is on a credit note, which books its amount negative
     * @param roundToCurrency true to round the amount to the currency's invoice decimals
     * @param includeTax true to book the line's tax with its amount
     */
    public void updateTurnoverGroupForInvoiceLine(InvoiceLine invoiceLine, ArrayList<TaxGroup> taxGroups, boolean usTax,
            HashMap<Long, TurnoverGroup> turnoverGroups, Customer customer, Currency currency, boolean creditNote, boolean roundToCurrency,
            boolean includeTax) throws ServerArchipelException;

    /**
     * @param invoiceLineSubType 0 replacement, 1 loss
     * @param extended true for the lines whose billed quantity took in earlier quantities, false for
     *                 the lines generated without billing them
     * @return the quantity of the replacement lines (type 7) of the customer's product list entry,
     *         of the subtype, on invoices from the first day up to (not including) the last
     */
    public double getBilledAmountReplacementGenerated(long customerID, long productID, long sizeDefinitionID, long finishingMethodID,
            int invoiceLineSubType, Date fromDate, Date toDate, boolean extended) throws ServerArchipelException;

    /**
     * @return whether the customer has a replacement line (type 7) invoiced
     */
    public boolean existsReplacementInvoicedForCustomer(long customerID) throws ServerArchipelException;

    /**
     * @return the date of the last invoice on which replacements of the customer's product list
     *         entry were billed (a replacement line with an extended quantity); null when there is
     *         none
     */
    public Date getLastInvoicedBillingDateForPLPC(long customerID, long productID, long sizeDefinitionID, long finishingMethodID)
            throws ServerArchipelException;

    /**
     * @return the lines of the invoice that a TEAPPS XML invoice shows as rows, by line number: all
     *         but its tax lines (type 18), each with its type, tax group and, for a product line, its
     *         product with the product's registration unit
     */
    public List<InvoiceLine> getInvoiceLinesForTeapps(long invoiceHeaderID) throws ServerArchipelException;

    /**
     * @param taxGroupCode the code of the tax group whose tax line is asked for; null for the
     *                     invoice's (first) tax line whatever its tax group
     * @return the tax line (type 18) of the invoice, with its percentage and amount; null when the
     *         invoice has none
     */
    public InvoiceLineVarious getInvoiceLineVariousForTeapps(long invoiceHeaderID, String taxGroupCode) throws ServerArchipelException;

    /**
     * @param criteria conditions on the line's invoice (invoiceHeader), extended flag (extend) and
     *                 line type (invoiceLineType); operators 1 equals, 2 not equal
     * @param loadDetails not used: the lines are read with their type, cost center, product and
     *                    tax group
     * @return the lines that meet the criteria, by invoice and line number
     */
    public ArrayList<InvoiceLine> getCollection(obvatia.util.SelectionCriteria criteria, boolean loadDetails) throws ServerArchipelException;

    /**
     * @return the week invoices of the invoice's lines that the Seeberger EDIFACT file lists (all but
     *         tax lines and the residual-value line)
     */
    public ArrayList<obvatia.bl.billing.InvoiceHeader> getLinesForEDIFaktSeeburger(obvatia.bl.billing.InvoiceHeader invoiceHeader)
            throws ServerArchipelException;

    /**
     * @return the invoice's residual-value line (its loss line: type 7, subtype 1); null when none
     */
    public obvatia.bl.billing.InvoiceLineProduct getResidualLineForEDIFaktSeeburger(obvatia.bl.billing.InvoiceHeader invoiceHeader)
            throws ServerArchipelException;

    /**
     * @param languageID the language of the product descriptions
     * @return the garments the invoice charges at their residual value, as week invoices of
     *         OutOfCirculationHistory lines
     */
    public ArrayList<obvatia.bl.billing.InvoiceHeader> getResValueLinesForEDIFaktSeeburger(obvatia.bl.billing.InvoiceHeader invoiceHeader,
            long languageID) throws ServerArchipelException;

    /**
     * @return the tax percentage of the master account's invoices of the period; 0 when none
     */
    public double getTaxPercForEDIFaktSeeburger(long masterAccountID, Date fromDate, Date toDate) throws ServerArchipelException;

    /**
     * @return the lines of the invoice but its tax lines, by line number
     */
    public ArrayList<InvoiceLine> getAllLinesForVolvoExport(long invoiceHeaderID) throws ServerArchipelException;

    /**
     * @return the lines but tax lines of the invoices that the consolidated invoice holds
     */
    public ArrayList<InvoiceLine> getAllLinesForConsolidatedVolvoExport(long invoiceHeaderID) throws ServerArchipelException;

    /**
     * @return the tax lines (type 18) of the invoice, as InvoiceLineVarious
     */
    public ArrayList<InvoiceLine> getAllTaxLinesForVolvoExport(long invoiceHeaderID) throws ServerArchipelException;

    /**
     * @return the lines of the invoice but its tax lines, by line number
     */
    public ArrayList<InvoiceLine> getLinesForEDIFaktRipplinger(obvatia.bl.billing.InvoiceHeader invoiceHeader) throws ServerArchipelException;

    /**
     * Stores the line's adjusted quantities, adjustment reason, adjusted amount and uploaded change.
     */
    public void storeInfo(InvoiceLine invoiceLine) throws ServerArchipelException;

    /**
     * @return the sum of the amounts of the lines meeting the criteria, the adjusted amount for an
     *         adjusted line
     */
    public double getSumOfAmountsOrAdjustments(obvatia.util.SelectionCriteria criteria) throws ServerArchipelException;

    /**
     * @return the product line with its invoice's customer, date and route control; null when it is no
     *         product line
     */
    public InvoiceLineProduct getInvoiceLineProductForAdjustInSettlement(long invoiceLineID) throws ServerArchipelException;

    /**
     * @return the codes of the special charges that the line is subject to
     */
    public ArrayList getSpecChargeCodes(long invoiceLineID) throws ServerArchipelException;

    /**
     * Adds the line to its invoice.
     * @return its id
     */
    public long create(InvoiceLine invoiceLine) throws ServerArchipelException;
}
