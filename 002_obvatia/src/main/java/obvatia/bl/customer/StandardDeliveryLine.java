package obvatia.bl.customer;

import obvatia.bl.AmountPerDay;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.util.ArrayList;


/**
 * A line of a standard delivery: a product (in a size) that the standard delivery brings.
 */
public class StandardDeliveryLine extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public StandardDeliveryLine() {
        super();
    }

    public void fillDefaultValues() {
    }

    /** The product, size and finishing method brought, the amount and the pieces per bundle (STANDARDDELIVERYLINE). */
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private int amount;
    private int bundleQty = 1;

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

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getBundleQty() {
        return bundleQty;
    }

    public void setBundleQty(int bundleQty) {
        this.bundleQty = bundleQty;
    }

    /** The standard delivery (distribution point, route, weekday) the line belongs to. */
    private StandardDelivery standardDelivery;

    /** The product list line of the distribution point that the line brings. */
    private ProductListPerDistributionPoint productListPerDistrPoint;

    /** The customer's product list line of the product; null when it has none. */
    private ProductListPerCustomer productListPerCustomer;

    /** Where the product is put at the distribution point; null for nowhere in particular. */
    private String location;

    public StandardDelivery getStandardDelivery() {
        return standardDelivery;
    }

    public void setStandardDelivery(StandardDelivery standardDelivery) {
        this.standardDelivery = standardDelivery;
    }

    public ProductListPerDistributionPoint getProductListPerDistrPoint() {
        return productListPerDistrPoint;
    }

    public void setProductListPerDistrPoint(ProductListPerDistributionPoint productListPerDistrPoint) {
        this.productListPerDistrPoint = productListPerDistrPoint;
    }

    public ProductListPerCustomer getProductListPerCustomer() {
        return productListPerCustomer;
    }

    public void setProductListPerCustomer(ProductListPerCustomer productListPerCustomer) {
        this.productListPerCustomer = productListPerCustomer;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return the line's amount on the weekday of its standard delivery
     */
    public ArrayList<AmountPerDay> getAllAmounts() {
        ArrayList<AmountPerDay> amounts = new ArrayList<AmountPerDay>();
        amounts.add(new AmountPerDay(standardDelivery.getDayOfWeek(), amount));
        return amounts;
    }

    /** the delivery scheme of the route that delivers the line */
    private DeliveryScheme deliveryScheme;

    public DeliveryScheme getDeliveryScheme() {
        return deliveryScheme;
    }

    public void setDeliveryScheme(DeliveryScheme deliveryScheme) {
        this.deliveryScheme = deliveryScheme;
    }
}
