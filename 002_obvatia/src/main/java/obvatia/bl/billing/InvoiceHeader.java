package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;
import java.util.ArrayList;

/**
 * An invoice (document type 1) or a prebilled statement (document type 2) of a customer, with its
 * amounts: the prebilled amount (total to pay, VAT included), the total without VAT, what is left
 * to pay (the open debit of its AR transactions) and the payment discount in percent.
 */
public class InvoiceHeader extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private long invoiceNumber;
    private int documentType;
    private double preBilledAmount;
    private double totalAmountExclVAT;
    private double payThisAmount;
    private double paymentDiscount;
    private Currency currency;
    private Customer customer;
    /** The customer that pays the invoice: the customer itself unless another is billed for it. */
    private Customer debtor;
    private BusinessUnit businessUnit;
    private Date invoiceDate;
    /** The first and last day of the period that the invoice covers. */
    private Date startDate;
    private Date endDate;
    /** The start of the next period, when the invoice bills it in advance (subscriptions); null otherwise. */
    private Date nextPeriodStartDate;
    private ArrayList<InvoiceLine> invoiceLines = new ArrayList<InvoiceLine>();
    private InvoiceHeaderClient invoiceHeaderClient;

    public InvoiceHeader() {
        super();
    }

    public InvoiceHeader(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        invoiceNumber = 0;
        documentType = 1;
        preBilledAmount = 0;
        totalAmountExclVAT = 0;
        payThisAmount = 0;
        paymentDiscount = 0;
        currency = null;
    }

    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(long invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public int getDocumentType() {
        return documentType;
    }

    public void setDocumentType(int documentType) {
        this.documentType = documentType;
    }

    public double getPreBilledAmount() {
        return preBilledAmount;
    }

    public void setPreBilledAmount(double preBilledAmount) {
        this.preBilledAmount = preBilledAmount;
    }

    public double getTotalAmountExclVAT() {
        return totalAmountExclVAT;
    }

    public void setTotalAmountExclVAT(double totalAmountExclVAT) {
        this.totalAmountExclVAT = totalAmountExclVAT;
    }

    public double getPayThisAmount() {
        return payThisAmount;
    }

    public void setPayThisAmount(double payThisAmount) {
        this.payThisAmount = payThisAmount;
    }

    public double getPaymentDiscount() {
        return paymentDiscount;
    }

    public void setPaymentDiscount(double paymentDiscount) {
        this.paymentDiscount = paymentDiscount;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Customer getDebtor() {
        return debtor;
    }

    public void setDebtor(Customer debtor) {
        this.debtor = debtor;
    }

    /**
     * @return the business unit that invoices
     */
    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getNextPeriodStartDate() {
        return nextPeriodStartDate;
    }

    /**
     * @return the invoice's lines, in the order they were made; the list itself, not a copy
     */
    public ArrayList<InvoiceLine> getInvoiceLines() {
        return invoiceLines;
    }

    /**
     * @return the residential client the invoice is made out for; null for the customer's own
     *         invoice
     */
    public InvoiceHeaderClient getInvoiceHeaderClient() {
        return invoiceHeaderClient;
    }
}
