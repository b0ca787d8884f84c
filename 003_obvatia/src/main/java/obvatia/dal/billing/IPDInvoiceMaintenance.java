package obvatia.dal.billing;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.delivery.PackingNote;
import obvatia.dto.billing.DTOInvoiceLineTax;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The invoices and their lines as the invoicing screens keep them (INVOICEHEADER, INVOICELINE,
 * COSTCENTERINVOICELINE), and the processed delivery notes (PACKINGNOTE) that are invoiced directly.
 */
public interface IPDInvoiceMaintenance {

    /**
     * @return the invoices that meet the conditions "status" (STATUS code of type IN), "customer" (ID),
     *         "invoiceDate" (operator 4: from, else on the date) and "routeControl" (ID), with their
     *         customer, debtor and business unit as the lists show them
     */
    public ArrayList<InvoiceHeader> getInvoiceHeadersForGrid(SelectionCriteria conditions, long languageID) throws ServerArchipelException;

    /**
     * @return the invoice with its currency, status, frequency, business unit and route control; its
     *         customer and debtor only by ID; null when there is none
     */
    public InvoiceHeader loadInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException;

    /**
     * @return the lines of the invoice, by line number, each with its type, tax group, cost centre and
     *         what it is of (product, size, finishing method, weighing category, wearer)
     */
    public ArrayList<InvoiceLine> getInvoiceLines(long invoiceHeaderID, long languageID) throws ServerArchipelException;

    /**
     * @return the line; null when there is none
     */
    public InvoiceLine loadInvoiceLine(long invoiceLineID, long languageID) throws ServerArchipelException;

    /**
     * Stores a new line of the invoice as the next line.
     * @return the line's ID
     */
    public long createInvoiceLine(InvoiceLine line) throws ServerArchipelException;

    public void updateInvoiceLine(InvoiceLine line) throws ServerArchipelException;

    public void deleteInvoiceLine(long invoiceLineID) throws ServerArchipelException;

    /**
     * Charges the whole line to the cost centre, in place of the parts charged before; no cost centre
     * leaves the line uncharged to any.
     */
    public void replaceCostCenterInvoiceLines(long invoiceLineID, long costCenterID, double amount) throws ServerArchipelException;

    public ArrayList<CostCenterInvoiceLine> getCostCenterInvoiceLines(long invoiceLineID) throws ServerArchipelException;

    /**
     * Sets the invoice's total without tax and its total with tax to the sums of its lines (its tax
     * lines, type 18, carry taxes of the others and are not summed).
     */
    public void updateTotals(long invoiceHeaderID) throws ServerArchipelException;

    /**
     * @return the ID of the invoice the line is of
     */
    public long getInvoiceHeaderIDOfLine(long invoiceLineID) throws ServerArchipelException;

    public boolean isInvoiceLineCredited(long invoiceLineID) throws ServerArchipelException;

    public ArrayList<DTOInvoiceLineTax> getTaxDetailsOfInvoiceLine(long invoiceLineID) throws ServerArchipelException;

    /**
     * @return the e-mail address of the invoices of the invoice's debtor; null when it has none
     */
    public String getEmailAddressForInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException;

    /**
     * Stores a new invoice with a new number.
     * @return its ID; the invoice gets its ID and number
     */
    public long createInvoiceHeader(InvoiceHeader invoice) throws ServerArchipelException;

    /**
     * Gives the credit note a line for each line of the credited invoice: its quantities, amounts and
     * taxes negated, naming the line it credits.
     */
    public void copyLinesAsCredit(long creditedInvoiceHeaderID, long creditNoteID) throws ServerArchipelException;

    /**
     * @return the rows of the invoice report of the invoices with the numbers, a row per line
     */
    public ArrayList<ReportParam> getInvoiceReportParams(ArrayList<Long> invoiceNumbers) throws ServerArchipelException;

    /**
     * @return the processed delivery notes (packed: status PN 30) of the customer, newest first; or, for the IDs
     *         given (customer -1), those notes; each with its lines, distribution point, department,
     *         customer, route control, route and invoice
     */
    public ArrayList<PackingNote> getProcessedPackingNotes(long customerID, ArrayList<Long> packingNoteIDs, long languageID)
            throws ServerArchipelException;

    /**
     * Records that the delivery note was invoiced on the invoice.
     */
    public void setInvoiceOfPackingNote(long packingNoteID, long invoiceHeaderID) throws ServerArchipelException;

    /**
     * @return the IDs of the invoices the delivery notes were invoiced on
     */
    public ArrayList<Long> getInvoiceIDsOfPackingNotes(ArrayList<Long> packingNoteIDs) throws ServerArchipelException;

    /**
     * @return the numbers of the delivery notes invoiced on the invoice
     */
    public ArrayList<Long> getPackingNoteNumbersOfInvoice(long invoiceHeaderID) throws ServerArchipelException;
}
