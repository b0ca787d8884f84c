package obvatia.dto.customer;

import java.io.Serializable;

/**
 * How a customer is billed, as the invoice lists show it: how its invoices are sent (0 by post,
 * 1 by fax, 2 by e-mail), whether they are printed on paper and whether its
 * invoices are consolidated, in which layout. The server reads only how they are sent; the others
 * keep their defaults (0, not consolidated).
 */
public class DTOCustomerBillingInfo implements Serializable {

    public final static long serialVersionUID = 1L;

    private int sendInvoiceBy;
    private int printInvoice;
    private boolean consolidateInvoice;
    private String consolidatedInvoiceLayoutCode;

    public int getSendInvoiceBy() {
        return sendInvoiceBy;
    }

    public void setSendInvoiceBy(int sendInvoiceBy) {
        this.sendInvoiceBy = sendInvoiceBy;
    }

    public int getPrintInvoice() {
        return printInvoice;
    }

    public boolean isConsolidateInvoice() {
        return consolidateInvoice;
    }

    public String getConsolidatedInvoiceLayoutCode() {
        return consolidatedInvoiceLayoutCode;
    }
}
