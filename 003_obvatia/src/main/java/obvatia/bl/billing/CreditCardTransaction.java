package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A charge (or a check) of a customer's card at the payment gateway, for one invoice or none.
 * Status: 0 to be processed, 1 cancelled, 2 processed, 3 error, 4 nothing to pay. Approval status:
 * 1 approved, 2 declined, 0 not asked yet (-1 leaves it as it is). Origin: 8 created by the charge
 * schedule, 9 a card check of the card dialog. The retry trace is the id of the first transaction
 * of a series of retries (its own id for the first one).
 */
public class CreditCardTransaction extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private BusinessUnit businessUnit;
    private Date creationDate;
    private int origin;
    private int status;
    private int approvalStatus;
    private InvoiceHeader invoiceHeader;
    private CustomerLink billToCustomerLink;
    private String profileNumber;
    private long retryTrace;
    private ARTransaction artransaction;
    private String txRefNum;
    private String authorizationCode;
    private Timestamp respDateTime;
    private String cardBrand;
    private String profileProcStatus;
    private String procStatusMessage;
    private String respCodeMessage;
    /** The bill-to customer as the charge needs it; not stored with the transaction. */
    private Customer customer;

    public CreditCardTransaction() {
        super();
    }

    public CreditCardTransaction(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        creationDate = new Date(System.currentTimeMillis());
        origin = 0;
        status = 0;
        approvalStatus = 0;
        retryTrace = 0;
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(int approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    /**
     * @return the invoice that the transaction pays; null for a card check
     */
    public InvoiceHeader getInvoiceHeader() {
        return invoiceHeader;
    }

    public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
        this.invoiceHeader = invoiceHeader;
    }

    public CustomerLink getBillToCustomerLink() {
        return billToCustomerLink;
    }

    public void setBillToCustomerLink(CustomerLink billToCustomerLink) {
        this.billToCustomerLink = billToCustomerLink;
    }

    public String getProfileNumber() {
        return profileNumber;
    }

    public void setProfileNumber(String profileNumber) {
        this.profileNumber = profileNumber;
    }

    public long getRetryTrace() {
        return retryTrace;
    }

    public void setRetryTrace(long retryTrace) {
        this.retryTrace = retryTrace;
    }

    /**
     * @return the AR transaction (the payment) that an accepted charge booked; null before
     */
    public ARTransaction getArtransaction() {
        return artransaction;
    }

    public void setArtransaction(ARTransaction artransaction) {
        this.artransaction = artransaction;
    }

    public String getTxRefNum() {
        return txRefNum;
    }

    public void setTxRefNum(String txRefNum) {
        this.txRefNum = txRefNum;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public Timestamp getRespDateTime() {
        return respDateTime;
    }

    public void setRespDateTime(Timestamp respDateTime) {
        this.respDateTime = respDateTime;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public String getProfileProcStatus() {
        return profileProcStatus;
    }

    public void setProfileProcStatus(String profileProcStatus) {
        this.profileProcStatus = profileProcStatus;
    }

    /**
     * @return what went wrong, as the gateway or the charge said it; null when all went well
     */
    public String getProcStatusMessage() {
        return procStatusMessage;
    }

    public void setProcStatusMessage(String procStatusMessage) {
        this.procStatusMessage = procStatusMessage;
    }

    public String getRespCodeMessage() {
        return respCodeMessage;
    }

    public void setRespCodeMessage(String respCodeMessage) {
        this.respCodeMessage = respCodeMessage;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
