/*
 * Holds one product line of a distribution point's product list. It is identified by the
 * distribution point, the product, the size and the finishing method, and carries four quantities
 * and an ordering method. All members are plain fields with getters and setters.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A product (in a size and finishing method) on the product list of a distribution point, with the
 * quantity kept on site, the adjusted circulating inventory, the quantity delivered free of charge
 * and the holiday usage factor.
 */
public class ProductListPerDistributionPoint extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /**
     * These four references together name the line and are not reset by fillDefaultValues.
     */
    private DistributionPoint distributionPoint;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    /**
     * Four integer quantities that fillDefaultValues sets back to 0.
     */
    private int onSiteQuantity;
    private int adjustCircInventory;
    private int freeOfChargeQuantity;
    private int holydayUsageFactor;

    public ProductListPerDistributionPoint() {
        super();
    }

    public ProductListPerDistributionPoint(long id) {
        super(id);
    }

    /**
     * Resets only the four quantities. The references and orderingMethod keep their current
     * values.
     */
    public void fillDefaultValues() {
        onSiteQuantity = 0;
        adjustCircInventory = 0;
        freeOfChargeQuantity = 0;
        holydayUsageFactor = 0;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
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

    public int getOnSiteQuantity() {
        return onSiteQuantity;
    }

    public void setOnSiteQuantity(int onSiteQuantity) {
        this.onSiteQuantity = onSiteQuantity;
    }

    public int getAdjustCircInventory() {
        return adjustCircInventory;
    }

    public void setAdjustCircInventory(int adjustCircInventory) {
        this.adjustCircInventory = adjustCircInventory;
    }

    public int getFreeOfChargeQuantity() {
        return freeOfChargeQuantity;
    }

    public void setFreeOfChargeQuantity(int freeOfChargeQuantity) {
        this.freeOfChargeQuantity = freeOfChargeQuantity;
    }

    public int getHolydayUsageFactor() {
        return holydayUsageFactor;
    }

    public void setHolydayUsageFactor(int holydayUsageFactor) {
        this.holydayUsageFactor = holydayUsageFactor;
    }

    /** How the product is ordered on a Linen Assistant handheld: 1 counted, 2 ordered. */
    private int orderingMethod = 1;

    public int getOrderingMethod() {
        return orderingMethod;
    }

    public void setOrderingMethod(int orderingMethod) {
        this.orderingMethod = orderingMethod;
    }
}
