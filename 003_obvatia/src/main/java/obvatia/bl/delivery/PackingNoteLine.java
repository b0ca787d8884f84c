package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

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
}
