package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;

/**
 * An accounts-receivable transaction of a bill-to customer: a debit (an invoice to pay) or a
 * credit (a payment), with its amount, what of it is still open, and for a payment the remit
 * batch, payment type, reference and remit identification (the masked card number). The original
 * transaction is the first transaction of its chain (its own id for a new one). Origin 14: a
 * scheduled card payment, 18: a card payment taken by hand.
 */
public class ARTransaction extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private BusinessUnit businessUnit;
    private CustomerLink billToCustomerLinK;
    private CustomerLink delToCustomerLink;
    private Date artransactionDate;
    private String debitCredit;
    private ARTransactionType arTransactionType;
    private Currency currency;
    private double amount;
    /** What of the amount is not applied yet; a transaction with nothing open is closed. */
    private double openAmount;
    private int paymenttype;
    private String remitIdentification;
    private String paymentReference;
    private RemitBatch remitBatch;
    private int origin;
    private boolean isOpen_YN;
    private long originalArtransaction;

    public ARTransaction() {
        super();
    }

    public ARTransaction(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        artransactionDate = new Date(System.currentTimeMillis());
        amount = 0;
        isOpen_YN = true;
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public CustomerLink getBillToCustomerLinK() {
        return billToCustomerLinK;
    }

    public void setBillToCustomerLinK(CustomerLink billToCustomerLinK) {
        this.billToCustomerLinK = billToCustomerLinK;
    }

    public CustomerLink getDelToCustomerLink() {
        return delToCustomerLink;
    }

    public void setDelToCustomerLink(CustomerLink delToCustomerLink) {
        this.delToCustomerLink = delToCustomerLink;
    }

    public Date getArtransactionDate() {
        return artransactionDate;
    }

    public void setArtransactionDate(Date artransactionDate) {
        this.artransactionDate = artransactionDate;
    }

    public String getDebitCredit() {
        return debitCredit;
    }

    public void setDebitCredit(String debitCredit) {
        this.debitCredit = debitCredit;
    }

    public ARTransactionType getARTransactionType() {
        return arTransactionType;
    }

    public void setARTransactionType(ARTransactionType arTransactionType) {
        this.arTransactionType = arTransactionType;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getOpenAmount() {
        return openAmount;
    }

    public void setOpenAmount(double openAmount) {
        this.openAmount = openAmount;
    }

    public int getPaymenttype() {
        return paymenttype;
    }

    public void setPaymenttype(int paymenttype) {
        this.paymenttype = paymenttype;
    }

    public String getRemitIdentification() {
        return remitIdentification;
    }

    public void setRemitIdentification(String remitIdentification) {
        this.remitIdentification = remitIdentification;
    }

    public String getPaymentReference() {
        return paymentReference;
    }

    public void setPaymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
    }

    public RemitBatch getRemitBatch() {
        return remitBatch;
    }

    public void setRemitBatch(RemitBatch remitBatch) {
        this.remitBatch = remitBatch;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public boolean isOpen_YN() {
        return isOpen_YN;
    }

    public void setIsOpen_YN(boolean isOpen_YN) {
        this.isOpen_YN = isOpen_YN;
    }

    public long getOriginalArtransaction() {
        return originalArtransaction;
    }

    public void setOriginalArtransaction(long originalArtransaction) {
        this.originalArtransaction = originalArtransaction;
    }
}
