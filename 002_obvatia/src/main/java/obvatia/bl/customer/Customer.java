package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.CreditCardChargeSchedule;
import obvatia.bl.plant.BusinessUnit;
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
}
