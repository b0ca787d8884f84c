package obvatia.dal.billing;

import obvatia.bl.billing.Stop;
import java.util.ArrayList;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;

/**
 * Persistence of the invoice headers.
 */
public interface IPDInvoiceHeader {

    /**
     * @return the invoices and statements of the customer that are left to pay (an open debit),
     *         oldest first, each with what is left to pay
     */
    public List<InvoiceHeader> getInvoicesForCustomer(long customerID) throws ServerArchipelException;

    /**
     * Reads the payment discount of the invoice from its extra info; 0 when it has none.
     */
    public void getDiscountInfoFromIHEI(InvoiceHeader invoiceHeader) throws ServerArchipelException;

    /**
     * @return the date of the customer's last invoice before the day; null when it has none
     */
    public Date getLastInvoiceDate(long customerID, Date beforeDate) throws ServerArchipelException;

    /**
     * @param fromDate the first invoice date; null for no first date
     * @param toDate the last invoice date; null for no last date
     * @return the invoices whose number lies in the range and whose date in the dates, by number
     */
    public List<InvoiceHeader> getInvoicesForExport(long fromInvoiceNumber, long toInvoiceNumber, Date fromDate, Date toDate)
            throws ServerArchipelException;

    /**
     * Reads the invoices with what their TEAPPS XML export names: the customer with its billing
     * info and EDI method, the bill-to customer (the debtor's pay-by customer, else the debtor) with
     * its language, country and invoice address, the invoicing business unit with its plant, the
     * currency, the invoice frequency, the amounts, dates and texts of the invoice.
     * @return the invoices, by invoice number; an ID of no invoice is left out
     */
    public List<InvoiceHeader> loadInvoiceInfoForTeapps(List<Long> invoiceHeaderIDs) throws ServerArchipelException;

    /**
     * @return whether the invoice has its EDI info (INVOICEHEADEREDIINFO)
     */
    public boolean existsEDIInfo(InvoiceHeader invoiceHeader) throws ServerArchipelException;

    /**
     * Stamps today as the day the invoice was sent electronically on its EDI info, which is made
     * when it has none.
     * @param exists whether the invoice has its EDI info already
     */
    public void createOrUpdateEDIInfo(InvoiceHeader invoiceHeader, boolean exists) throws ServerArchipelException;

    /**
     * Sets one column of a record of the table, found by its id (as PersistenceDelegate.updateColumn).
     */
    public void updateColumn(String table, String column, long id, Object value) throws ServerArchipelException;

    /**
     * @return the invoices of the period of the debtors under the master account, with their
     *         lines and all the EDIFACT file names, by debtor and number
     */
    public java.util.ArrayList<InvoiceHeader> getInvoicesForEDIFaktSeeburger(long masterAccountID, Date fromDate, Date toDate) throws ServerArchipelException;

    /**
     * @return as getInvoicesForEDIFaktSeeburger
     */
    public java.util.ArrayList<InvoiceHeader> getInvoicesForEDIFaktRipplinger(long masterAccountID, Date fromDate, Date toDate) throws ServerArchipelException;

    /**
     * @param module the EDIFACT module the export runs under (EDIFAKTVOLVO or EDIFAKTSTD); both
     *               export the same invoices
     * @return the invoices of the period of the debtors under the master account that are not
     *         held by a consolidated invoice, by debtor and number
     */
    public java.util.ArrayList<InvoiceHeader> getInvoicesForEDIFaktVolvo(long masterAccountID, Date fromDate, Date toDate, String module) throws ServerArchipelException;

    /**
     * @return the invoices of the fixed EDI export (see PDGenericInvoiceHeaderForExport), by number
     */
    public java.util.ArrayList<InvoiceHeader> getInvoicesForEdiFAKT(long clusterID, long invoiceFrequencyID, long minCustomerNr, long maxCustomerNr,
            long minInvoiceNr, long maxInvoiceNr, Date fromDate, Date toDate, boolean excludeCustInACluster, boolean excludeManualInvoices)
            throws ServerArchipelException;

    /**
     * Loads the invoice with its customer, date, status, route control, adjustments, cash collected
     * and check number.
     */
    public void loadInfo(InvoiceHeader invoiceHeader) throws ServerArchipelException;

    /**
     * Loads the invoice's lines.
     */
    public void loadDetails(InvoiceHeader invoiceHeader) throws ServerArchipelException;

    /**
     * Stores the invoice's adjustments, adjustment reason, amount to pay, cash collected and total
     * excluding tax.
     */
    public void storeInfo(InvoiceHeader invoiceHeader) throws ServerArchipelException;

    public void updateInvoiceCheckNumber(long invoiceHeaderID, String checkNumber) throws ServerArchipelException;

    /**
     * Sets the invoice's plus and minus adjustments to the sums of its lines' where they differ.
     * @return whether they differed
     */
    public boolean updateTotalPlusTotalMinusAdj(InvoiceHeader invoiceHeader) throws ServerArchipelException;

    /**
     * Records the signature given for the invoice on the handheld.
     */
    public void createInvoiceSignature(long invoiceHeaderID, String personIdentification, obvatia.util.InternalImage signature)
            throws ServerArchipelException;

    /**
     * Sets the route control's totals from its invoices.
     */
    public void fillRouteControlTotalAmountsFromInvoiceHeader(obvatia.bl.billing.RouteControl routeControl) throws ServerArchipelException;

    /**
     * @return the invoice as the database's export function writes it for the handheld
     */
    public String getExportInvoiceForPDA(long invoiceHeaderID, ArrayList specialCharges, int decimals, double minimumInvoiceAmount) throws ServerArchipelException;

    /**
     * @return the invoices of the stop's customer in the status on its driving date, each with its customer and lines
     */
    public ArrayList getInvoicesForPDAStop(Stop stop, long statusID) throws ServerArchipelException;

    /**
     * @return the invoices of the stop's customer in the status on its driving date, each with its customer and lines
     */
    public ArrayList getInvoicesForStop(Stop stop, long statusID) throws ServerArchipelException;

    /**
     * @return the codes of the special charges billed on the invoice
     */
    public ArrayList getSpecChargeCodes(long invoiceHeaderID) throws ServerArchipelException;

    /**
     * Loads the invoice with its details.
     */
    public void load(InvoiceHeader invoiceHeader) throws ServerArchipelException;
}
