/*
 * Holds one bulk packing line of a route control as a persistent bean with plain getters and
 * setters, no logic and no required call order. The product, size definition and finishing method
 * links say what is packed. The to-be-packed and packed counts say how much, and one of two
 * location fields, chosen by the type code, says where it is picked. The setters accept any value,
 * so keeping the type within 1 to 4, setting the matching location and keeping the packed count in
 * range are up to the callers.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.scan.ActiveStockLocation;

/**
 * A bulk packing line of a route control: a product (of a customer, or shared) to pack, its quantity
 * and where it is taken from. Its type: 1 customer logo mat (one line per mat), 2 bulk logo mat, 3
 * pool, 4 one way.
 */
public class RouteControlBulkPacking extends PersistentObject {

    /**
     * Fixed serialization version; serialized instances stay readable only while it is unchanged.
     */
    public final static long serialVersionUID = 1L;

    /**
     * The owning route control; the setter only assigns this field and does not add the line to
     * that route control.
     */
    private RouteControl routeControl;
    /** Null for a product shared by the customers. */
    private CustomerLink customer;
    /**
     * Together with sizeDefinition and finishingMethod this identifies what is packed; each link
     * can be set or left null on its own.
     */
    private ProductLink product;
    private SizeDefinitionLink sizeDefinition;
    private FinishingMethod finishingMethod;
    private int sequenceNr;
    /**
     * The customer's product code and description, stored as the given strings; nothing here
     * derives them from the product link.
     */
    private String customerProductCode;
    private String customerProductDesc;
    /**
     * Plain int with no check; zero or a negative bundle size is accepted as given.
     */
    private int bundleSize;
    /**
     * Type code as the class comment lists it; being a plain int, any value is stored.
     */
    private int type;
    private int quantityToBePacked;
    /**
     * Kept apart from quantityToBePacked and never compared with it here, so for example 12 packed
     * against 10 to pack is accepted.
     */
    private int quantityPacked;
    /** The hive location (types 1 to 3), null when none. */
    private ActiveStockLocation activeStockLocation;
    /** The stock room location (type 4), null when none. */
    private StockRoomLocation passiveStockLocation;
    /** Whether a packing note still asks for it. */
    private boolean active;

    /**
     * Every field stays at its Java default: null links, 0 for each int and false for active,
     * because fillDefaultValues sets nothing.
     */
    public RouteControlBulkPacking() {
        super();
    }

    /**
     * Passes the id to PersistentObject; the other fields stay at Java defaults, as with the
     * no-argument constructor.
     */
    public RouteControlBulkPacking(long id) {
        super(id);
    }

    /**
     * Empty, so a new line keeps the Java defaults; in particular active starts false, meaning no
     * packing note asks for it until setActive(true) is called.
     */
    public void fillDefaultValues() {
    }

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    public CustomerLink getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerLink customer) {
        this.customer = customer;
    }

    public ProductLink getProduct() {
        return product;
    }

    public void setProduct(ProductLink product) {
        this.product = product;
    }

    public SizeDefinitionLink getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinitionLink sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public int getSequenceNr() {
        return sequenceNr;
    }

    public void setSequenceNr(int sequenceNr) {
        this.sequenceNr = sequenceNr;
    }

    public String getCustomerProductCode() {
        return customerProductCode;
    }

    public void setCustomerProductCode(String customerProductCode) {
        this.customerProductCode = customerProductCode;
    }

    public String getCustomerProductDesc() {
        return customerProductDesc;
    }

    public void setCustomerProductDesc(String customerProductDesc) {
        this.customerProductDesc = customerProductDesc;
    }

    public int getBundleSize() {
        return bundleSize;
    }

    public void setBundleSize(int bundleSize) {
        this.bundleSize = bundleSize;
    }

    public int getType() {
        return type;
    }

    /**
     * Stores the code without checking the 1 to 4 range or clearing the location that does not
     * belong to that type.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getQuantityToBePacked() {
        return quantityToBePacked;
    }

    public void setQuantityToBePacked(int quantityToBePacked) {
        this.quantityToBePacked = quantityToBePacked;
    }

    public int getQuantityPacked() {
        return quantityPacked;
    }

    public void setQuantityPacked(int quantityPacked) {
        this.quantityPacked = quantityPacked;
    }

    public ActiveStockLocation getActiveStockLocation() {
        return activeStockLocation;
    }

    /**
     * Independent of passiveStockLocation: setting one location does not clear the other, so both
     * can be set at once.
     */
    public void setActiveStockLocation(ActiveStockLocation activeStockLocation) {
        this.activeStockLocation = activeStockLocation;
    }

    public StockRoomLocation getPassiveStockLocation() {
        return passiveStockLocation;
    }

    public void setPassiveStockLocation(StockRoomLocation passiveStockLocation) {
        this.passiveStockLocation = passiveStockLocation;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Only changes the flag; the quantities and locations are left as they are.
     */
    public void setActive(boolean active) {
        this.active = active;
    }
}
