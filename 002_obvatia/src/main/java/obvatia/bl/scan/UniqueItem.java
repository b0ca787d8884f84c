/*
 * Carries one garment or item as a persistent object: its IDs, owner and location data (customer,
 * related and last customer, department, distribution points, business unit, active stock
 * location), its product, size and finishing method, its status and stay with their previous
 * values and change times, and wash, lease and residual-value figures. Flags travel in a raw list
 * that may mix item and wearer flags. Apart from plain accessors, the one derived value is
 * getDistributionPointID, which turns an absent distribution point into 0. Each setter replaces
 * its own field alone, so related fields never update one another.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A garment or item known by the ID on its chip or label (primary ID): its customer, product and
 * size, its finishing method and the flags set on it.
 */
public class UniqueItem extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private String primaryID;
    /**
     * Stored apart from relatedCustomer and lastCustomer; no setter copies one into another, so
     * each must be set on its own.
     */
    private Customer customer;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    /** The flags of the item: its own (UniqueItemFlag) and, where loaded, its wearer's (WearerFlag). */
    @SuppressWarnings("rawtypes")
    private ArrayList allUniqueItemFlags = new ArrayList<UniqueItemFlag>();

    public UniqueItem() {
        super();
    }

    public UniqueItem(long id) {
        super(id);
    }

    /**
     * Empty, so a new item keeps Java defaults: null references, 0 for residualValue and poolItem,
     * false for customerOwned, and the empty flag list.
     */
    public void fillDefaultValues() {
    }

    public String getPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    /**
     * The list is raw, so it hands back elements as Object; callers must check or cast each one to
     * UniqueItemFlag or WearerFlag.
     */
    @SuppressWarnings("rawtypes")
    public ArrayList getAllUniqueItemFlags() {
        return allUniqueItemFlags;
    }

    @SuppressWarnings("rawtypes")
    public void setAllUniqueItemFlags(ArrayList allUniqueItemFlags) {
        // Stores the given list itself, not a copy, unlike the list setters of
        // ActiveStockLocation; a null argument is kept and later returned by
        // getAllUniqueItemFlags.
        this.allUniqueItemFlags = allUniqueItemFlags;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    private String secondaryID;
    private BusinessUnit businessUnit;
    /** The customer it belongs to. */
    private Customer relatedCustomer;
    private ProductListPerCustomer plpc;
    private Department department;
    /** Null when it is at none. */
    private DistributionPoint distributionPoint;
    /** The distribution point it was at last. */
    private DistributionPointLink lastDistributionPointLink;
    /**
     * Status, prevStatus and statusChangeDate are separate fields: setStatus does not move the old
     * value into prevStatus or stamp a time, so a caller recording a change must set all three.
     */
    private Status status;
    /**
     * Stay, prevStay and stayChangeDate follow the same pattern: each setter changes only its own
     * field.
     */
    private Stay stay;
    private Stay prevStay;
    /**
     * Timestamps, so they keep the time of day as well as the date; both start null and no method
     * here updates them.
     */
    private Timestamp stayChangeDate;
    private Timestamp lastScanDate;
    /** The hive location it is stored in, null when none. */
    private ActiveStockLocation activeStockLocation;
    private boolean customerOwned;
    private UniqueItemFixedInfo uniqueItemFixedInfo;

    public String getSecondaryID() {
        return secondaryID;
    }

    public void setSecondaryID(String secondaryID) {
        this.secondaryID = secondaryID;
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public Customer getRelatedCustomer() {
        return relatedCustomer;
    }

    public void setRelatedCustomer(Customer relatedCustomer) {
        this.relatedCustomer = relatedCustomer;
    }

    public ProductListPerCustomer getPlpc() {
        return plpc;
    }

    public void setPlpc(ProductListPerCustomer plpc) {
        this.plpc = plpc;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        // Changing the point also changes what getDistributionPointID returns, since that method
        // reads this field on each call.
        this.distributionPoint = distributionPoint;
    }

    public DistributionPointLink getLastDistributionPointLink() {
        return lastDistributionPointLink;
    }

    public void setLastDistributionPointLink(DistributionPointLink lastDistributionPointLink) {
        this.lastDistributionPointLink = lastDistributionPointLink;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Stay getStay() {
        return stay;
    }

    public void setStay(Stay stay) {
        this.stay = stay;
    }

    public Stay getPrevStay() {
        return prevStay;
    }

    public void setPrevStay(Stay prevStay) {
        this.prevStay = prevStay;
    }

    public Timestamp getStayChangeDate() {
        return stayChangeDate;
    }

    public void setStayChangeDate(Timestamp stayChangeDate) {
        this.stayChangeDate = stayChangeDate;
    }

    public Timestamp getLastScanDate() {
        return lastScanDate;
    }

    public void setLastScanDate(Timestamp lastScanDate) {
        this.lastScanDate = lastScanDate;
    }

    public ActiveStockLocation getActiveStockLocation() {
        return activeStockLocation;
    }

    /**
     * Stores the location reference only; the location's own allProductsAndCustomers list is not
     * touched.
     */
    public void setActiveStockLocation(ActiveStockLocation activeStockLocation) {
        this.activeStockLocation = activeStockLocation;
    }

    public boolean isCustomerOwned() {
        return customerOwned;
    }

    public void setCustomerOwned(boolean customerOwned) {
        this.customerOwned = customerOwned;
    }

    public UniqueItemFixedInfo getUniqueItemFixedInfo() {
        return uniqueItemFixedInfo;
    }

    public void setUniqueItemFixedInfo(UniqueItemFixedInfo uniqueItemFixedInfo) {
        this.uniqueItemFixedInfo = uniqueItemFixedInfo;
    }

    /** The residual value in percent set on the item; 0 when none is set. */
    private double residualValue;
    /** The customer the item was at before its current one; null when none. */
    private Customer lastCustomer;
    /** How often the item was washed in all. */
    private int washesTotal;

    public double getResidualValue() {
        return residualValue;
    }

    public void setResidualValue(double residualValue) {
        this.residualValue = residualValue;
    }

    public Customer getLastCustomer() {
        return lastCustomer;
    }

    public void setLastCustomer(Customer lastCustomer) {
        this.lastCustomer = lastCustomer;
    }

    public int getWashesTotal() {
        return washesTotal;
    }

    /**
     * Accepts any int, negative included; nothing here counts washes.
     */
    public void setWashesTotal(int washesTotal) {
        this.washesTotal = washesTotal;
    }

    /**
     * @return the id of the distribution point the item is at, 0 when it is at none
     */
    public long getDistributionPointID() {
        // For a distribution point with id 42 it returns 42; with none it returns 0 rather than
        // throwing, so 0 means no point and callers need no null check.
        return distributionPoint == null ? 0 : distributionPoint.getID();
    }

    /** 0 a garment of no one, 1 a pool item, 2 a wearer's item (UniqueItemNonPool). */
    private int poolItem;
    private Status prevStatus;
    private Timestamp statusChangeDate;

    /**
     * Accepts any int; nothing restricts it to the 0, 1 and 2 named above.
     */
    public int getPoolItem() {
        return poolItem;
    }

    public void setPoolItem(int poolItem) {
        this.poolItem = poolItem;
    }

    public Status getPrevStatus() {
        return prevStatus;
    }

    public void setPrevStatus(Status prevStatus) {
        this.prevStatus = prevStatus;
    }

    public Timestamp getStatusChangeDate() {
        return statusChangeDate;
    }

    public void setStatusChangeDate(Timestamp statusChangeDate) {
        this.statusChangeDate = statusChangeDate;
    }

    /**
     * Kept apart from lastDistributionPointLink; setting one leaves the other as it was.
     */
    private DistributionPoint lastDistributionPoint;
    /**
     * Boxed, so it may be null as well as 0; unboxing a null value into an int throws
     * NullPointerException.
     */
    private Integer leaseWeeks;
    private WearerEmploymentLink lastWearerEmploymentLink;

    public DistributionPoint getLastDistributionPoint() {
        return lastDistributionPoint;
    }

    public void setLastDistributionPoint(DistributionPoint lastDistributionPoint) {
        this.lastDistributionPoint = lastDistributionPoint;
    }

    public Integer getLeaseWeeks() {
        return leaseWeeks;
    }

    public void setLeaseWeeks(Integer leaseWeeks) {
        this.leaseWeeks = leaseWeeks;
    }

    public WearerEmploymentLink getLastWearerEmploymentLink() {
        return lastWearerEmploymentLink;
    }

    public void setLastWearerEmploymentLink(WearerEmploymentLink lastWearerEmploymentLink) {
        this.lastWearerEmploymentLink = lastWearerEmploymentLink;
    }
}
