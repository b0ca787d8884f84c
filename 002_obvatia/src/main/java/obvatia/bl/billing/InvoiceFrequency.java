package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * How often a customer is invoiced (INVOICEFREQUENCY): its number says how, 0 and 200 for invoices
 * that are not periodical (direct invoicing), others for invoices per period.
 */
public class InvoiceFrequency extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private int invoiceFrequencyNumber;

    public InvoiceFrequency() {
        super();
    }

    public InvoiceFrequency(long id) {
        super(id);
    }

    public int getInvoiceFrequencyNumber() {
        return invoiceFrequencyNumber;
    }

    public void setInvoiceFrequencyNumber(int invoiceFrequencyNumber) {
        this.invoiceFrequencyNumber = invoiceFrequencyNumber;
    }
}
