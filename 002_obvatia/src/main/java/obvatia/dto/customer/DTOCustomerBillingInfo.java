package obvatia.dto.customer;

import java.io.Serializable;

/**
 * How a customer is billed, as the invoice lists show it: how its invoices are sent (0 by post,
 * 1 by fax, 2 by e-mail), whether they are printed (PrintInvoiceComboModel) and whether its
 * invoices are consolidated, in which layout.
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

    public void setPrintInvoice(int printInvoice) {
        this.printInvoice = printInvoice;
    }

    public boolean isConsolidateInvoice() {
        return consolidateInvoice;
    }

    public void setConsolidateInvoice(boolean consolidateInvoice) {
        this.consolidateInvoice = consolidateInvoice;
    }

    public String getConsolidatedInvoiceLayoutCode() {
        return consolidatedInvoiceLayoutCode;
    }

    public void setConsolidatedInvoiceLayoutCode(String consolidatedInvoiceLayoutCode) {
        this.consolidatedInvoiceLayoutCode = consolidatedInvoiceLayoutCode;
    }
}
