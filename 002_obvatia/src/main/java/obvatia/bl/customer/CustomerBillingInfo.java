package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.dto.DTOCodeMLDescription;

/**
 * How a customer is billed: the profile number under which its payment gateway knows it.
 */
public class CustomerBillingInfo extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private String profileNumber;

    /** How the customer's invoices are sent: 0 by post, 1 by fax, 2 by e-mail */
    private int sendInvoiceBy;
    /** Whether its direct invoices are e-mailed when it gets its invoices by e-mail */
    private boolean sendDirectInvoiceByEmail;
    /** Whether its invoices are put together in a consolidated invoice */
    private boolean consolidatedInvoice;
    /** The layout of the consolidated invoice */
    private DTOCodeMLDescription consolidatedInvoiceLayout;
    /** Whether its invoices are printed: 0 no, 1 yes */
    private int printInvoice;

    public CustomerBillingInfo() {
        super();
    }

    public CustomerBillingInfo(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        profileNumber = null;
    }

    public String getProfileNumber() {
        return profileNumber;
    }

    public void setProfileNumber(String profileNumber) {
        this.profileNumber = profileNumber;
    }

    public int getSendInvoiceBy() {
        return sendInvoiceBy;
    }

    public void setSendInvoiceBy(int sendInvoiceBy) {
        this.sendInvoiceBy = sendInvoiceBy;
    }

    public boolean isSendDirectInvoiceByEmail() {
        return sendDirectInvoiceByEmail;
    }

    public void setSendDirectInvoiceByEmail(boolean sendDirectInvoiceByEmail) {
        this.sendDirectInvoiceByEmail = sendDirectInvoiceByEmail;
    }

    public boolean isConsolidatedInvoice() {
        return consolidatedInvoice;
    }

    public DTOCodeMLDescription getConsolidatedInvoiceLayout() {
        return consolidatedInvoiceLayout;
    }

    public int getPrintInvoice() {
        return printInvoice;
    }

    private PaymentTerms paymentTerms;

    public PaymentTerms getPaymentTerms() {
        return paymentTerms;
    }

    public void setPaymentTerms(PaymentTerms paymentTerms) {
        this.paymentTerms = paymentTerms;
    }
}
