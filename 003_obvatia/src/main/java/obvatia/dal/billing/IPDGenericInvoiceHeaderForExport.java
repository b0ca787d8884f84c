package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Reads the invoices that the electronic invoice exports write, each with its lines and all that
 * the export files name (debtor, pay-by customer, addresses, contact person, business unit).
 */
public interface IPDGenericInvoiceHeaderForExport {

    /**
     * @param ediMethod the debtors' EDI method (3 EDI, 4 OIO); 0 for any
     * @param fromDate the first invoice date; null for none
     * @param toDate the last invoice date; null for none
     * @param minDebtorNr the first debtor number; -1 for none (as for the other ranges)
     * @param minCluster the first cluster code; null for none (as maxCluster)
     * @param invoiceJobSchedulerID the invoice job whose invoices are read; 0 or less for any
     * @return the invoices in the ranges, by number
     */
    public ArrayList<InvoiceHeader> getInvoicesForEDIFaktOIO(int ediMethod, Date fromDate, Date toDate, long minDebtorNr, long maxDebtorNr,
            long minPayByNr, long maxPayByNr, long minInvoiceFrequency, long maxInvoiceFrequency, String minCluster, String maxCluster,
            long invoiceJobSchedulerID) throws ServerArchipelException;

    /**
     * @param criteria further conditions on the invoice header's columns; null for none
     * @param invoiceJobSchedulerID the invoice job whose invoices are read (whatever their debtors'
     *                              EDI method); 0 or less for the EDI and OIO invoices not sent yet
     * @return the invoices, by number
     */
    public ArrayList<InvoiceHeader> getInvoicesForEDIFaktOIO(SelectionCriteria criteria, long invoiceJobSchedulerID)
            throws ServerArchipelException;

    /**
     * Stamps today's EDI date on the invoices that the consolidated invoice holds, and on itself.
     */
    public void updateEDIForConsolidatedInvoices(long consolidatedInvoiceHeaderID) throws ServerArchipelException;

    /**
     * Exports the master account's invoices of the period through the bookkeeping system's own
     * interface table (BOOKKEEPINGSYSTEM 10).
     */
    public void exportInvoicesToEDIFakt(Customer masterAccount, Date fromDate, Date toDate) throws ServerArchipelException;
}
