package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A line of a stock count (internet order): the counted quantity of a product (size, finishing
 * method) at the distribution point, and the quantity to deliver that processing the count
 * determines (null until then).
 */
public class InternetOrderLine extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private int quantity;
    /** The quantity the distribution point holds of the product (its product list), for reference. */
    private int onSiteQuantity;
    private Integer deliveryQuantity;

    public InternetOrderLine() {
        super();
    }

    public InternetOrderLine(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        quantity = 0;
        deliveryQuantity = null;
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

    /**
     * @return the counted quantity
     */
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getOnSiteQuantity() {
        return onSiteQuantity;
    }

    public void setOnSiteQuantity(int onSiteQuantity) {
        this.onSiteQuantity = onSiteQuantity;
    }

    /**
     * @return the quantity to deliver, as processing determined it; null while not processed
     */
    public Integer getDeliveryQuantity() {
        return deliveryQuantity;
    }

    public void setDeliveryQuantity(Integer deliveryQuantity) {
        this.deliveryQuantity = deliveryQuantity;
    }

    /** How the line was entered on a Linen Assistant handheld: 1 counted, 2 ordered. */
    private int type = 1;

    /** Whether the quantity is delivered as it is. */
    private boolean fixedAmount;

    /** The delivery variation the line made; -999 for none. */
    private long deliveryVariationID = -999L;

    /** The distribution point's norm stock of the product on the count day. */
    private int normStockAmount;

    /** The standard delivery of the product on the count day. */
    private int standardDeliveryAmount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFixedAmount() {
        return fixedAmount;
    }

    public void setFixedAmount(boolean fixedAmount) {
        this.fixedAmount = fixedAmount;
    }

    public long getDeliveryVariationID() {
        return deliveryVariationID;
    }

    public void setDeliveryVariationID(long deliveryVariationID) {
        this.deliveryVariationID = deliveryVariationID;
    }

    public int getNormStockAmount() {
        return normStockAmount;
    }

    public void setNormStockAmount(int normStockAmount) {
        this.normStockAmount = normStockAmount;
    }

    public int getStandardDeliveryAmount() {
        return standardDeliveryAmount;
    }

    public void setStandardDeliveryAmount(int standardDeliveryAmount) {
        this.standardDeliveryAmount = standardDeliveryAmount;
    }
}
