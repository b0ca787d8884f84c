package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dto.DTOCodeMLDescription;
import obvatia.dto.billing.DTOInvoiceHeader;
import obvatia.dto.billing.DTORouteStop;
import obvatia.dto.customer.DTOCustomer;

import java.sql.Date;
import java.sql.Timestamp;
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

    /** How the invoice came about: 1 generated, 2 manual, 4 generated directly from delivery notes, 5 lost garments */
    private int invoiceType;
    /** Its status (STATUS of type IN): 1 open, 2 settled */
    private Status status;
    private InvoiceFrequency invoiceFrequency;
    /** Its sending by e-mail (EmailStatus): 0 not to send, 1 to send, 2 sent, 3 failed, 4 sent with the direct invoice */
    private int emailStatus;
    private int faxStatus;
    /** The amount paid on a settled invoice; null when none was entered */
    private Double paidAmount;
    private double cashCollected;
    /** The customer as the lists show it */
    private DTOCustomer dtoCustomer;
    /** The debtor as the lists show it */
    private DTOCustomer dtoDebtor;
    /** The invoicing business unit as the lists show it */
    private DTOCodeMLDescription dtoInvBU;
    /** The route and stop of the delivery that the invoice was made at, as the lists show them */
    private DTORouteStop dtoRouteStop;
    /** The route control (route and driving date) of the delivery the invoice was made at */
    private RouteControl routeControl;
    /** The stop of the delivery on the route, -1 for none */
    private int stopNumber;
    /** The cost centre the invoice is split to; null when it is not split */
    private CostCenter costCenter;
    /** How the customer's invoices are split: 0 not, 1 per department, 3 per cost centre, 4 per cost centre group */
    private int splitLevel;
    private Address address;
    private ReasonCode adjustmentReason;
    private String chainCode;
    private DTOCodeMLDescription dtoCluster;
    private ContactPerson contactPerson;
    private int containResidentialService;
    private long creationSystemUserID;
    private Timestamp creationTimestamp;
    private double creditLimitAmount;
    private double creditLimitPerc;
    private int credited;
    private InvoiceHeader creditedInvoiceHeader;
    private DTOInvoiceHeader dtoCreditedInvoiceHeader;
    private DTOCodeMLDescription dtoAdjustmentReason;
    private DTOCodeMLDescription dtoRouteControl;
    private Date dummyPaymentDate;
    private String dummyPaymentReference;
    private int startMonth;
    private int endMonth;
    private int startWeek;
    private int endWeek;
    private int startYear;
    private int endYear;
    private long finalizationSystemUserID;
    private Timestamp finalizationTimestamp;
    private String formLayoutCode;
    private int houseNumber;
    private String houseNumberExt;
    private String internalRemark;
    private String invoiceComments;
    private Long masterAccountNumber;
    private String masterAccountSearchName;
    private Date nextPeriodEndDate;
    private int nextPeriodNoWeeks;
    private int originalCollectionType;
    private int realCollectionType;
    private Date originalInvoiceDate;
    private long parentInvoiceHeaderID = -999L;
    private Date paymentTermsDueDate;
    private Date printDate;
    private String purchaseOrder;
    private int settlementRejectReason;
    private int showOnWeb;
    private long showOnWebSystemUserId;
    private Timestamp showOnWebTimestamp;
    private String splitUpCode;
    private String splitUpDesc;
    private double sumInvoiceLineAmountWithoutPO;
    private double sumInvoiceLineAmounts;
    private int taxExportStatus;
    private double totalMinusAdjustment;
    private double totalPlusAdjustment;
    private double underUseAmount;
    private boolean anyMissingPrice;
    private boolean convertedFromLegacy;
    private boolean exported;
    private boolean special;
    /** How the invoice is to be saved: I new, U changed, D to delete, ' ' unchanged */
    private char dbFlag = ' ';
    private DTOCodeMLDescription costCenterGroup;
    private boolean addtoConsolidatedInv;

    /** The route and stop of the delivery that the invoice was made at */
    private RouteStop routeStop;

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

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public InvoiceFrequency getInvoiceFrequency() {
        return invoiceFrequency;
    }

    public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
        this.invoiceFrequency = invoiceFrequency;
    }

    public int getEmailStatus() {
        return emailStatus;
    }

    public void setEmailStatus(int emailStatus) {
        this.emailStatus = emailStatus;
    }

    public int getFaxStatus() {
        return faxStatus;
    }

    public Double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(Double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public double getCashCollected() {
        return cashCollected;
    }

    public void setCashCollected(double cashCollected) {
        this.cashCollected = cashCollected;
    }

    public DTOCustomer getDTOCustomer() {
        return dtoCustomer;
    }

    public DTOCustomer getDTODebtor() {
        return dtoDebtor;
    }

    public DTOCodeMLDescription getDTOInvBU() {
        return dtoInvBU;
    }

    public DTORouteStop getDTORouteStop() {
        return dtoRouteStop;
    }

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    public int getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(int stopNumber) {
        this.stopNumber = stopNumber;
    }

    public CostCenter getCostCenter() {
        return costCenter;
    }

    public void setCostCenter(CostCenter costCenter) {
        this.costCenter = costCenter;
    }

    public int getSplitLevel() {
        return splitLevel;
    }

    public Address getAddress() {
        return address;
    }

    public ReasonCode getAdjustmentReason() {
        return adjustmentReason;
    }

    public String getChainCode() {
        return chainCode;
    }

    public DTOCodeMLDescription getDTOCluster() {
        return dtoCluster;
    }

    public ContactPerson getContactPerson() {
        return contactPerson;
    }

    public int getContainResidentialService() {
        return containResidentialService;
    }

    public long getCreationSystemUserID() {
        return creationSystemUserID;
    }

    public Timestamp getCreationTimestamp() {
        return creationTimestamp;
    }

    public double getCreditLimitAmount() {
        return creditLimitAmount;
    }

    public double getCreditLimitPerc() {
        return creditLimitPerc;
    }

    public int getCredited() {
        return credited;
    }

    public InvoiceHeader getCreditedInvoiceHeader() {
        return creditedInvoiceHeader;
    }

    public DTOInvoiceHeader getDTOCreditedInvoiceHeader() {
        return dtoCreditedInvoiceHeader;
    }

    public DTOCodeMLDescription getDTOAdjustmentReason() {
        return dtoAdjustmentReason;
    }

    public DTOCodeMLDescription getDTORouteControl() {
        return dtoRouteControl;
    }

    public Date getDummyPaymentDate() {
        return dummyPaymentDate;
    }

    public String getDummyPaymentReference() {
        return dummyPaymentReference;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public int getStartWeek() {
        return startWeek;
    }

    public int getEndWeek() {
        return endWeek;
    }

    public int getStartYear() {
        return startYear;
    }

    public int getEndYear() {
        return endYear;
    }

    public long getFinalizationSystemUserID() {
        return finalizationSystemUserID;
    }

    public Timestamp getFinalizationTimestamp() {
        return finalizationTimestamp;
    }

    public String getFormLayoutCode() {
        return formLayoutCode;
    }

    public int getHouseNumber() {
        return houseNumber;
    }

    public String getHouseNumberExt() {
        return houseNumberExt;
    }

    public String getInternalRemark() {
        return internalRemark;
    }

    public String getInvoiceComments() {
        return invoiceComments;
    }

    public Long getMasterAccountNumber() {
        return masterAccountNumber;
    }

    public String getMasterAccountSearchName() {
        return masterAccountSearchName;
    }

    public Date getNextPeriodEndDate() {
        return nextPeriodEndDate;
    }

    public int getNextPeriodNoWeeks() {
        return nextPeriodNoWeeks;
    }

    public int getOriginalCollectionType() {
        return originalCollectionType;
    }

    public int getRealCollectionType() {
        return realCollectionType;
    }

    public Date getOriginalInvoiceDate() {
        return originalInvoiceDate;
    }

    public long getParentInvoiceHeaderID() {
        return parentInvoiceHeaderID;
    }

    public Date getPaymentTermsDueDate() {
        return paymentTermsDueDate;
    }

    public Date getPrintDate() {
        return printDate;
    }

    public String getPurchaseOrder() {
        return purchaseOrder;
    }

    public int getSettlementRejectReason() {
        return settlementRejectReason;
    }

    public int getShowOnWeb() {
        return showOnWeb;
    }

    public void setShowOnWeb(int showOnWeb) {
        this.showOnWeb = showOnWeb;
    }

    public long getShowOnWebSystemUserId() {
        return showOnWebSystemUserId;
    }

    public void setShowOnWebSystemUserId(long showOnWebSystemUserId) {
        this.showOnWebSystemUserId = showOnWebSystemUserId;
    }

    public Timestamp getShowOnWebTimestamp() {
        return showOnWebTimestamp;
    }

    public void setShowOnWebTimestamp(Timestamp showOnWebTimestamp) {
        this.showOnWebTimestamp = showOnWebTimestamp;
    }

    public String getSplitUpCode() {
        return splitUpCode;
    }

    public String getSplitUpDesc() {
        return splitUpDesc;
    }

    public double getSumInvoiceLineAmountWithoutPO() {
        return sumInvoiceLineAmountWithoutPO;
    }

    public double getSumInvoiceLineAmounts() {
        return sumInvoiceLineAmounts;
    }

    public int getTaxExportStatus() {
        return taxExportStatus;
    }

    public double getTotalMinusAdjustment() {
        return totalMinusAdjustment;
    }

    public double getTotalPlusAdjustment() {
        return totalPlusAdjustment;
    }

    public double getUnderUseAmount() {
        return underUseAmount;
    }

    public boolean isAnyMissingPrice() {
        return anyMissingPrice;
    }

    public boolean isConvertedFromLegacy() {
        return convertedFromLegacy;
    }

    public boolean isExported() {
        return exported;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }

    public DTOCodeMLDescription getCostCenterGroup() {
        return costCenterGroup;
    }

    public boolean isAddtoConsolidatedInv() {
        return addtoConsolidatedInv;
    }

    /**
     * @return the business unit that invoices (as getBusinessUnit)
     */
    public BusinessUnit getInvoiceBusinessUnit() {
        return businessUnit;
    }

    /**
     * @param load whether the caller needs the credited invoice read; it is read with the invoice,
     *             so it is given as read either way
     * @return the invoice that this one credits; null for none
     */
    public InvoiceHeader getCreditedInvoiceHeader(boolean load) {
        return creditedInvoiceHeader;
    }

    /**
     * @param load whether the caller needs the route control read; it is read with the invoice, so
     *             it is given as read either way
     */
    public RouteControl getRouteControl(boolean load) {
        return routeControl;
    }

    /**
     * @param load whether the caller needs the route stop made; it is made with the invoice's route
     *             control, so it is given as made either way
     * @return the route and stop of the delivery that the invoice was made at; null for none
     */
    public RouteStop getRouteStop(boolean load) {
        return routeStop;
    }

    /**
     * @return the cluster of customers the invoice's customer belongs to, as the lists show it
     */
    public DTOCodeMLDescription getCluster() {
        return dtoCluster;
    }

    public void setDTOCustomer(DTOCustomer dtoCustomer) {
        this.dtoCustomer = dtoCustomer;
    }

    public void setDTODebtor(DTOCustomer dtoDebtor) {
        this.dtoDebtor = dtoDebtor;
    }

    public void setDTOInvBU(DTOCodeMLDescription dtoInvBU) {
        this.dtoInvBU = dtoInvBU;
    }

    public void setDTORouteStop(DTORouteStop dtoRouteStop) {
        this.dtoRouteStop = dtoRouteStop;
    }

    public void setDTOCreditedInvoiceHeader(DTOInvoiceHeader dtoCreditedInvoiceHeader) {
        this.dtoCreditedInvoiceHeader = dtoCreditedInvoiceHeader;
    }

    public void setCreditedInvoiceHeader(InvoiceHeader creditedInvoiceHeader) {
        this.creditedInvoiceHeader = creditedInvoiceHeader;
    }

    private String street2;
    /** The description of the payment terms that the invoice is paid under. */
    private String paymentTermsDescription;
    /** The VAT number of the customer delivered to. */
    private String deltoCustVATNumber;

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getPaymentTermsDescription() {
        return paymentTermsDescription;
    }

    public void setPaymentTermsDescription(String paymentTermsDescription) {
        this.paymentTermsDescription = paymentTermsDescription;
    }

    public String getDeltoCustVATNumber() {
        return deltoCustVATNumber;
    }

    public void setDeltoCustVATNumber(String deltoCustVATNumber) {
        this.deltoCustVATNumber = deltoCustVATNumber;
    }

    public void setPurchaseOrder(String purchaseOrder) {
        this.purchaseOrder = purchaseOrder;
    }

    /** The EAN number (GLN) that the bill-to customer is invoiced under electronically. */
    private String billToEANNumber;
    /** The EAN number (GLN) of the place delivered to. */
    private String delToEANNumber;
    /** The customer's accounting reference of the place delivered to. */
    private String accountingString;
    /** The accounting reference of the bill-to customer. */
    private String accountingStringFromBillTo;
    /** The customer that the invoice is addressed to: the pay-by customer, else the debtor. */
    private Customer billToCustomer;
    /** The pay-by customer of the debtor; null for none. */
    private Customer payByCustomer;
    /** The invoice address: street, city and zip code. */
    private String street1;
    private String city;
    private String zipCode;
    private String requisitionNumber;
    /** The contact person named on the invoice's electronic copy. */
    private ContactPerson ediContactPerson;
    private Address deliveryAddress;
    /** When the invoice was last sent electronically; null when never. */
    private Date ediDate;
    /** The code of the customer's contract. */
    private String contractCode;
    private int netPaymentDays;
    private double roundingAmount;

    public String getBillToEANNumber() {
        return billToEANNumber;
    }

    public void setBillToEANNumber(String billToEANNumber) {
        this.billToEANNumber = billToEANNumber;
    }

    public String getDelToEANNumber() {
        return delToEANNumber;
    }

    public void setDelToEANNumber(String delToEANNumber) {
        this.delToEANNumber = delToEANNumber;
    }

    public String getAccountingString() {
        return accountingString;
    }

    public void setAccountingString(String accountingString) {
        this.accountingString = accountingString;
    }

    public String getAccountingStringFromBillTo() {
        return accountingStringFromBillTo;
    }

    public void setAccountingStringFromBillTo(String accountingStringFromBillTo) {
        this.accountingStringFromBillTo = accountingStringFromBillTo;
    }

    public Customer getBillToCustomer() {
        return billToCustomer;
    }

    public void setBillToCustomer(Customer billToCustomer) {
        this.billToCustomer = billToCustomer;
    }

    public Customer getPayByCustomer() {
        return payByCustomer;
    }

    public void setPayByCustomer(Customer payByCustomer) {
        this.payByCustomer = payByCustomer;
    }

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getRequisitionNumber() {
        return requisitionNumber;
    }

    public void setRequisitionNumber(String requisitionNumber) {
        this.requisitionNumber = requisitionNumber;
    }

    public ContactPerson getEDIContactPerson() {
        return ediContactPerson;
    }

    public void setEDIContactPerson(ContactPerson ediContactPerson) {
        this.ediContactPerson = ediContactPerson;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public Date getEDIDate() {
        return ediDate;
    }

    public void setEDIDate(Date ediDate) {
        this.ediDate = ediDate;
    }

    public String getContractCode() {
        return contractCode;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    public int getNetPaymentDays() {
        return netPaymentDays;
    }

    public void setNetPaymentDays(int netPaymentDays) {
        this.netPaymentDays = netPaymentDays;
    }

    public double getRoundingAmount() {
        return roundingAmount;
    }

    public void setInvoiceBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public void setInvoiceLines(ArrayList<InvoiceLine> invoiceLines) {
        this.invoiceLines = invoiceLines;
    }

    public void setTotalMinusAdjustment(double totalMinusAdjustment) {
        this.totalMinusAdjustment = totalMinusAdjustment;
    }

    public void setInvoiceComments(String invoiceComments) {
        this.invoiceComments = invoiceComments;
    }

    public void setPaymentTermsDueDate(Date paymentTermsDueDate) {
        this.paymentTermsDueDate = paymentTermsDueDate;
    }

    public void setNextPeriodStartDate(Date nextPeriodStartDate) {
        this.nextPeriodStartDate = nextPeriodStartDate;
    }

    public void setNextPeriodEndDate(Date nextPeriodEndDate) {
        this.nextPeriodEndDate = nextPeriodEndDate;
    }

    public void setParentInvoiceHeaderID(long parentInvoiceHeaderID) {
        this.parentInvoiceHeaderID = parentInvoiceHeaderID;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setContactPerson(ContactPerson contactPerson) {
        this.contactPerson = contactPerson;
    }

    /** the number of the check the customer paid with on the route */
    private String checkNumber;

    public void setTotalPlusAdjustment(double totalPlusAdjustment) {
        this.totalPlusAdjustment = totalPlusAdjustment;
    }

    public void setAdjustmentReason(ReasonCode adjustmentReason) {
        this.adjustmentReason = adjustmentReason;
    }

    public String getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(String checkNumber) {
        this.checkNumber = checkNumber;
    }

    /** the stop it was delivered at */
    private Stop stop;

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }
}
