package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Timestamp;


/**
 * A line of a packing note (PACKINGNOTELINE): the pieces of a product in a size and finishing method
 * to be delivered, in the note's packing sequence, and the pieces packed so far, of which the scanned
 * bundles.
 */
public class PackingNoteLine extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private int packingSequence;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private int toBeDeliveredAmount;
    private int deliveredAmount;
    private int scannedBundles;
    /** The customer's product line of the product, which limits what is delivered; null when it has none. */
    private ProductListPerCustomer productListPerCustomer;

    public PackingNoteLine() {
        super();
    }

    public PackingNoteLine(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        toBeDeliveredAmount = 0;
        deliveredAmount = 0;
        scannedBundles = 0;
    }

    public int getPackingSequence() {
        return packingSequence;
    }

    public void setPackingSequence(int packingSequence) {
        this.packingSequence = packingSequence;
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

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public int getToBeDeliveredAmount() {
        return toBeDeliveredAmount;
    }

    public void setToBeDeliveredAmount(int toBeDeliveredAmount) {
        this.toBeDeliveredAmount = toBeDeliveredAmount;
    }

    public int getDeliveredAmount() {
        return deliveredAmount;
    }

    public void setDeliveredAmount(int deliveredAmount) {
        this.deliveredAmount = deliveredAmount;
    }

    public int getScannedBundles() {
        return scannedBundles;
    }

    public void setScannedBundles(int scannedBundles) {
        this.scannedBundles = scannedBundles;
    }

    public ProductListPerCustomer getProductListPerCustomer() {
        return productListPerCustomer;
    }

    public void setProductListPerCustomer(ProductListPerCustomer productListPerCustomer) {
        this.productListPerCustomer = productListPerCustomer;
    }

    private PackingNote packingNote;

    public PackingNote getPackingNote() {
        return packingNote;
    }

    public void setPackingNote(PackingNote packingNote) {
        this.packingNote = packingNote;
    }

    /** How many pieces go in a bundle of the line (standard packaging); 1 for loose pieces. */
    private int bundleQty = 1;
    /** What the linen smoothener takes off the line's amount to deliver; not stored. */
    private int reduceQuantity;

    public int getBundleQty() {
        return bundleQty;
    }

    public void setBundleQty(int bundleQty) {
        this.bundleQty = bundleQty;
    }

    public int getReduceQuantity() {
        return reduceQuantity;
    }

    public void setReduceQuantity(int reduceQuantity) {
        this.reduceQuantity = reduceQuantity;
    }

    /** The pieces replaced automatically. */
    private int autoReplacementQty;

    public void setAutoReplacementQty(int autoReplacementQty) {
        this.autoReplacementQty = autoReplacementQty;
    }

    /** When the line was created. */
    private Timestamp creationTimestamp;

    public void setCreationTimestamp(Timestamp creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    /** The customer's code of the product. */
    private String customCode;

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    /** The customer's description of the product. */
    private String customDesc;

    public void setCustomDesc(String customDesc) {
        this.customDesc = customDesc;
    }

    /** The discount in percent. */
    private byte discount;

    public void setDiscount(byte discount) {
        this.discount = discount;
    }

    /** Where the product is put at the distribution point. */
    private String location;

    public void setLocation(String location) {
        this.location = location;
    }

    /** The pieces not charged in the active season. */
    private int noChargeActiveSeason;

    public void setNoChargeActiveSeason(int noChargeActiveSeason) {
        this.noChargeActiveSeason = noChargeActiveSeason;
    }

    /** The pieces not charged at their first issue. */
    private int noChargeFirstIssue;

    public void setNoChargeFirstIssue(int noChargeFirstIssue) {
        this.noChargeFirstIssue = noChargeFirstIssue;
    }

    /** Where the line comes from (0 generated). */
    private int origin;

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    /** The price of a piece. */
    private double price;

    public void setPrice(double price) {
        this.price = price;
    }

    /** The cost of goods of a piece. */
    private double priceCOG;

    public void setPriceCOG(double priceCOG) {
        this.priceCOG = priceCOG;
    }

    /** The pieces replaced. */
    private int replacementQty;

    public void setReplacementQty(int replacementQty) {
        this.replacementQty = replacementQty;
    }

    /** The standard delivery of the product. */
    private int standardAmount;

    public void setStandardAmount(int standardAmount) {
        this.standardAmount = standardAmount;
    }

    /** The change of the rented quantity. */
    private int updateRentQty;

    public void setUpdateRentQty(int updateRentQty) {
        this.updateRentQty = updateRentQty;
    }

    /** The variation of the standard delivery. */
    private int variationAmount;

    public void setVariationAmount(int variationAmount) {
        this.variationAmount = variationAmount;
    }

    /** How the product is put up (2 and 4: in bulk). */
    private int putUpType;

    public int getPutUpType() {
        return putUpType;
    }

    public void setPutUpType(int putUpType) {
        this.putUpType = putUpType;
    }
}
