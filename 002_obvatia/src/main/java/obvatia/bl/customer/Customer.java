package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.CreditCardChargeSchedule;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dto.DTOCodeMLDescription;
import obvatia.util.ABSUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A customer of the laundry, known by its customer number.
 */
public class Customer extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private long customerNumber;
    private String name;
    /** How the customer pays: 2 credit card; the others by bank (ACH) or invoice. */
    private int paymentType;
    private BusinessUnit defaultInvoiceBU;
    private CreditCardChargeSchedule creditCardChargeSchedule;
    private CustomerBillingInfo customerBillingInfo;
    private Currency currency;
    private Address invoiceAddress;
    private Country country;
    /** The customer's own tax group; null for the default tax group of its country. */
    private TaxGroup taxGroup;
    /** The weekdays (Monday 1) of the customer's delivery scheme, and those of them that are billing days. */
    private Set<Integer> deliveryDays = new HashSet<Integer>();
    private Set<Integer> billingDays = new HashSet<Integer>();
    /** How garment rent is specified on the invoice. */
    private int garmentRentSpecification;
    /** Whether clean weights, soil weights, deliveries and sales notes are invoiced directly, each on an invoice of its own. */
    private boolean directInvCleanWeights;
    private boolean directInvSoilWeights;
    private boolean directInvDeliveries;
    private boolean directInvSalesNotes;

    public Customer() {
        super();
    }

    public Customer(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        customerNumber = 0;
        name = null;
    }

    public long getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(long customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    /**
     * @return the customer number, as the users know the customer
     */
    public long getNumber() {
        return customerNumber;
    }

    public void setNumber(long number) {
        this.customerNumber = number;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * @return the business unit that invoices the customer; null when none is set
     */
    public BusinessUnit getDefaultInvoiceBU() {
        return defaultInvoiceBU;
    }

    public void setDefaultInvoiceBU(BusinessUnit defaultInvoiceBU) {
        this.defaultInvoiceBU = defaultInvoiceBU;
    }

    public CreditCardChargeSchedule getCreditCardChargeSchedule() {
        return creditCardChargeSchedule;
    }

    public void setCreditCardChargeSchedule(CreditCardChargeSchedule creditCardChargeSchedule) {
        this.creditCardChargeSchedule = creditCardChargeSchedule;
    }

    public CustomerBillingInfo getCustomerBillingInfo() {
        return customerBillingInfo;
    }

    public void setCustomerBillingInfo(CustomerBillingInfo customerBillingInfo) {
        this.customerBillingInfo = customerBillingInfo;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public Address getInvoiceAddress() {
        return invoiceAddress;
    }

    public void setInvoiceAddress(Address invoiceAddress) {
        this.invoiceAddress = invoiceAddress;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public TaxGroup getTaxGroup() {
        return taxGroup;
    }

    public void setTaxGroup(TaxGroup taxGroup) {
        this.taxGroup = taxGroup;
    }

    public Set<Integer> getDeliveryDays() {
        return deliveryDays;
    }

    public Set<Integer> getBillingDays() {
        return billingDays;
    }

    /**
     * @return whether the date's weekday is a billing day of the customer's delivery scheme, on
     *         which its linen is billed
     */
    public boolean isBilledLinenOnDate(Date date) {
        return billingDays.contains(Integer.valueOf(ABSUtil.getABSDayOfWeek(date)));
    }

    public void setGarmentRentSpecification(int garmentRentSpecification) {
        this.garmentRentSpecification = garmentRentSpecification;
    }

    public void setDirectInvCleanWeights(boolean directInvCleanWeights) {
        this.directInvCleanWeights = directInvCleanWeights;
    }

    public void setDirectInvSoilWeights(boolean directInvSoilWeights) {
        this.directInvSoilWeights = directInvSoilWeights;
    }

    public boolean isDirectInvDeliveries() {
        return directInvDeliveries;
    }

    public void setDirectInvDeliveries(boolean directInvDeliveries) {
        this.directInvDeliveries = directInvDeliveries;
    }

    public void setDirectInvSalesNotes(boolean directInvSalesNotes) {
        this.directInvSalesNotes = directInvSalesNotes;
    }

    /** Whether the customer's delivery notes are not printed when they are packed. */
    private boolean suppressPrintDelNote;

    public boolean isSuppressPrintDelNote() {
        return suppressPrintDelNote;
    }

    public void setSuppressPrintDelNote(boolean suppressPrintDelNote) {
        this.suppressPrintDelNote = suppressPrintDelNote;
    }

    /** The language in which the customer and its wearers are addressed. */
    private Language language;

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    /** Whether the Linen Assistant handheld records the occupancy of the customer's departments. */
    private boolean importOccupancyHHT;

    /** Whether a Linen Assistant count may be negative. */
    private boolean allowNegativeStockCount;

    /** How the counts are replenished: 2 by allocation from the bulk distribution point. */
    private int allocationMethod;

    public boolean isImportOccupancyHHT() {
        return importOccupancyHHT;
    }

    public void setImportOccupancyHHT(boolean importOccupancyHHT) {
        this.importOccupancyHHT = importOccupancyHHT;
    }

    public boolean isAllowNegativeStockCount() {
        return allowNegativeStockCount;
    }

    public void setAllowNegativeStockCount(boolean allowNegativeStockCount) {
        this.allowNegativeStockCount = allowNegativeStockCount;
    }

    public int getAllocationMethod() {
        return allocationMethod;
    }

    public void setAllocationMethod(int allocationMethod) {
        this.allocationMethod = allocationMethod;
    }

    /**
     * @return whether the customer is shown as inactive; customers keep no end of their service
     *         here, so none is
     */
    public boolean isDisplayInactive() {
        return false;
    }

    /** The address post is sent to, and the address that is visited (delivered to). */
    private Address mailAddress;
    private Address visitAddress;
    /** The customer that pays the customer's invoices; null when it pays them itself. */
    private Customer debtor;

    /** How often the customer is invoiced */
    private InvoiceFrequency invoiceFrequency;
    /** The other currency the customer's invoices are shown in; null for none */
    private Currency invoiceCurrency;
    /** Whether the customer is served */
    private boolean active;
    /** Whether the customer pays taxes */
    private boolean taxable;
    /** From when the customer's deliveries are invoiced with all their services */
    private java.sql.Date addFlagStartDate;
    /** What the customer's garment insurance covers: the sum of 1 repairs, 2 loss and 4 residual value */
    private int garmentInsurance;
    /** The customer's service team */
    private DTOCodeMLDescription serviceTeam;
    /** How the customer's invoices use purchase orders (the contract's PURCHASEORDERTYPE) */
    private int contractPurchaseOrderType;
    /** Whether the customer's lines need a purchase order: 1 yes */
    private int poRequired;
    /** How the customer's invoices are split: 0 not, 2 per cost centre, 4 per cost centre group */
    private int splitInvoices;

    public Address getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(Address mailAddress) {
        this.mailAddress = mailAddress;
    }

    public Address getVisitAddress() {
        return visitAddress;
    }

    public void setVisitAddress(Address visitAddress) {
        this.visitAddress = visitAddress;
    }

    public Customer getDebtor() {
        return debtor;
    }

    public void setDebtor(Customer debtor) {
        this.debtor = debtor;
    }

    public InvoiceFrequency getInvoiceFrequency() {
        return invoiceFrequency;
    }

    public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
        this.invoiceFrequency = invoiceFrequency;
    }

    public Currency getInvoiceCurrency() {
        return invoiceCurrency;
    }

    public void setInvoiceCurrency(Currency invoiceCurrency) {
        this.invoiceCurrency = invoiceCurrency;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isTaxable() {
        return taxable;
    }

    public void setTaxable(boolean taxable) {
        this.taxable = taxable;
    }

    public java.sql.Date getAddFlagStartDate() {
        return addFlagStartDate;
    }

    public int getGarmentInsurance() {
        return garmentInsurance;
    }

    public DTOCodeMLDescription getServiceTeam() {
        return serviceTeam;
    }

    public int getContractPurchaseOrderType() {
        return contractPurchaseOrderType;
    }

    public int getPoRequired() {
        return poRequired;
    }

    public int getSplitInvoices() {
        return splitInvoices;
    }

    /**
     * @return the customer's name as its documents carry it (as getName)
     */
    public String getLegalName() {
        return getName();
    }

    /**
     * @return the business unit the customer belongs to: the one that invoices it by default
     */
    public BusinessUnit getDefaultBU() {
        return getDefaultInvoiceBU();
    }

    /** The customer's budget protection; null when it has none. */
    private BudgetProtection budgetProtection;

    public BudgetProtection getBudgetProtection() {
        return budgetProtection;
    }

    public void setBudgetProtection(BudgetProtection budgetProtection) {
        this.budgetProtection = budgetProtection;
    }

    public void setGarmentInsurance(int garmentInsurance) {
        this.garmentInsurance = garmentInsurance;
    }

    /**
     * How the customer's invoices are sent electronically: 0 none, 1 EDIFACT (Ripplinger), 2 EDIFACT
     * (Seeberger), 3 EDI file, 4 OIO file, 6 TEAPPS XML.
     */
    private int ediMethod;
    /** The customer's ILN (GLN), 0 for none. */
    private long ilnNumber;
    private String searchName;
    private String phoneNo;
    private String faxNo;
    private String eMail;
    private String remark;
    private String vatNumber;
    /** The customer's number in the system that the laundry used before. */
    private String legacyCustomerNumber;
    private DTOCodeMLDescription marketSegment;

    public int getEdiMethod() {
        return ediMethod;
    }

    public void setEdiMethod(int ediMethod) {
        this.ediMethod = ediMethod;
    }

    public long getIlnNumber() {
        return ilnNumber;
    }

    public void setIlnNumber(long ilnNumber) {
        this.ilnNumber = ilnNumber;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getFaxNo() {
        return faxNo;
    }

    public void setFaxNo(String faxNo) {
        this.faxNo = faxNo;
    }

    public String getEMail() {
        return eMail;
    }

    public void setEMail(String eMail) {
        this.eMail = eMail;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVatNumber() {
        return vatNumber;
    }

    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }

    public String getLegacyCustomerNumber() {
        return legacyCustomerNumber;
    }

    public void setLegacyCustomerNumber(String legacyCustomerNumber) {
        this.legacyCustomerNumber = legacyCustomerNumber;
    }

    public DTOCodeMLDescription getMarketSegment() {
        return marketSegment;
    }

    public void setMarketSegment(DTOCodeMLDescription marketSegment) {
        this.marketSegment = marketSegment;
    }

    /** Whether the customer's loads are packed automatically (load optimizer): its notes are generated again after a reduction. */
    private boolean autoLoadPacking;

    public boolean isAutoLoadPacking() {
        return autoLoadPacking;
    }

    public void setAutoLoadPacking(boolean autoLoadPacking) {
        this.autoLoadPacking = autoLoadPacking;
    }

    private int associationType;
    private java.sql.Date dateActive;
    private long contractWeeksLeft;
    private long custInterfaceID;

    public int getAssociationType() {
        return associationType;
    }

    public void setAssociationType(int associationType) {
        this.associationType = associationType;
    }

    public java.sql.Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(java.sql.Date dateActive) {
        this.dateActive = dateActive;
    }

    public long getContractWeeksLeft() {
        return contractWeeksLeft;
    }

    public void setContractWeeksLeft(long contractWeeksLeft) {
        this.contractWeeksLeft = contractWeeksLeft;
    }

    public long getCustInterfaceID() {
        return custInterfaceID;
    }

    public void setCustInterfaceID(long custInterfaceID) {
        this.custInterfaceID = custInterfaceID;
    }

    /** the driving instructions, null when none */
    private CustomerRouteInfo customerRouteInfo;

    public CustomerRouteInfo getCustomerRouteInfo() {
        return customerRouteInfo;
    }

    public void setCustomerRouteInfo(CustomerRouteInfo customerRouteInfo) {
        this.customerRouteInfo = customerRouteInfo;
    }

    /** null when it is not ranked */
    private CustomerRanking customerRanking;

    public CustomerRanking getCustomerRanking() {
        return customerRanking;
    }

    public void setCustomerRanking(CustomerRanking customerRanking) {
        this.customerRanking = customerRanking;
    }

    private double minimumInvoiceAmount;

    public double getMinimumInvoiceAmount() {
        return minimumInvoiceAmount;
    }

    public void setMinimumInvoiceAmount(double minimumInvoiceAmount) {
        this.minimumInvoiceAmount = minimumInvoiceAmount;
    }

    /** its garments are handed out through lockers */
    private boolean lockerManagement;

    public boolean isLockerManagement() {
        return lockerManagement;
    }

    public void setLockerManagement(boolean lockerManagement) {
        this.lockerManagement = lockerManagement;
    }

    /** deliveries are signed for */
    private boolean signatureRequired;

    public boolean isSignatureRequired() {
        return signatureRequired;
    }

    public void setSignatureRequired(boolean signatureRequired) {
        this.signatureRequired = signatureRequired;
    }

    /** Whether the customer is charged a washing for a garment's first issue. */
    private boolean chargeWashFirstIssue;

    public boolean isChargeWashFirstIssue() {
        return chargeWashFirstIssue;
    }

    public void setChargeWashFirstIssue(boolean chargeWashFirstIssue) {
        this.chargeWashFirstIssue = chargeWashFirstIssue;
    }

    /** the state of the customer's address, which levies sales tax on its invoices */
    private States states;
    private CityCounty cityTaxAuthority;
    private CityCounty countyTaxAuthority;

    /**
     * @param invoiceHeader an invoice of the customer
     * @return the minimum amount of the invoice: the customer's minimum invoice amount
     */
    public double getMinimumInvoiceAmount(obvatia.bl.billing.InvoiceHeader invoiceHeader) {
        return minimumInvoiceAmount;
    }

    public States getStates() {
        return states;
    }

    public void setStates(States states) {
        this.states = states;
    }

    public CityCounty getCityTaxAuthority() {
        return cityTaxAuthority;
    }

    public void setCityTaxAuthority(CityCounty cityTaxAuthority) {
        this.cityTaxAuthority = cityTaxAuthority;
    }

    public CityCounty getCountyTaxAuthority() {
        return countyTaxAuthority;
    }

    public void setCountyTaxAuthority(CityCounty countyTaxAuthority) {
        this.countyTaxAuthority = countyTaxAuthority;
    }
}
