package obvatia.bl.billing;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * An invoice line of a product of the customer's product list, in a size and finishing method:
 * the price and discount it is invoiced at, the quantity of the period (current quantity) and the
 * quantity billed, which with US delivery days may hold the quantities of earlier days too.
 */
public class InvoiceLineProduct extends InvoiceLine {

    public final static long serialVersionUID = 1L;

    /** The entry of the customer's product list that the line invoices. */
    private long productListPerCustomerID;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private int billingMethod;
    private int soilCountMethod;
    /** The business unit that processes the line's goods. */
    private long processBU_ID;
    private double price;
    /** The price before a special size's surcharge. */
    private double basePrice;
    private double discount;
    /** The weeks that a rent line covers; 0 for a line charged once. */
    private int periods;
    private double currentQuantity;
    private double billedQuantity;
    private boolean delayedEvenExchange;
    /** Whether the billed quantity was extended with the quantities of earlier days. */
    private boolean extend;

    public InvoiceLineProduct() {
        super();
    }

    public InvoiceLineProduct(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        super.fillDefaultValues();
        productListPerCustomerID = -1;
        product = null;
        sizeDefinition = null;
        finishingMethod = null;
        billingMethod = 0;
        soilCountMethod = 0;
        processBU_ID = 0;
        price = 0;
        basePrice = 0;
        discount = 0;
        periods = 0;
        currentQuantity = 0;
        billedQuantity = 0;
        delayedEvenExchange = false;
        extend = false;
    }

    public long getProductListPerCustomerID() {
        return productListPerCustomerID;
    }

    public void setProductListPerCustomerID(long productListPerCustomerID) {
        this.productListPerCustomerID = productListPerCustomerID;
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

    public int getBillingMethod() {
        return billingMethod;
    }

    public void setBillingMethod(int billingMethod) {
        this.billingMethod = billingMethod;
    }

    public int getSoilCountMethod() {
        return soilCountMethod;
    }

    public void setSoilCountMethod(int soilCountMethod) {
        this.soilCountMethod = soilCountMethod;
    }

    public long getProcessBU_ID() {
        return processBU_ID;
    }

    public void setProcessBU_ID(long processBU_ID) {
        this.processBU_ID = processBU_ID;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(double basePrice) {
        this.basePrice = basePrice;
    }

    /**
     * @return the discount in percent
     */
    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getPeriods() {
        return periods;
    }

    public void setPeriods(int periods) {
        this.periods = periods;
    }

    public double getCurrentQuantity() {
        return currentQuantity;
    }

    public void setCurrentQuantity(double currentQuantity) {
        this.currentQuantity = currentQuantity;
    }

    public double getBilledQuantity() {
        return billedQuantity;
    }

    public void setBilledQuantity(double billedQuantity) {
        this.billedQuantity = billedQuantity;
    }

    public boolean isDelayedEvenExchange() {
        return delayedEvenExchange;
    }

    public void setDelayedEvenExchange(boolean delayedEvenExchange) {
        this.delayedEvenExchange = delayedEvenExchange;
    }

    public boolean isExtend() {
        return extend;
    }

    public void setExtend(boolean extend) {
        this.extend = extend;
    }
}
