package obvatia.bl.billing;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WeighingCategory;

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

    /** The replacement line made with a rent line of a product whose replacements are ordered; null for none */
    private InvoiceLineProduct autoReplacementInvoiceLine;
    /** The entry of the customer's product list the line was priced from; null when none */
    private ProductListPerCustomer PLPC;
    /** The price is for this many pieces (1, or the finishing method's factor) */
    private int priceFactor;
    /** The quantity delivered */
    private double deliveredQty;
    /** The wearer whose garments the line charges; null for none */
    private WearerEmployment wearerEmployment;
    /** The weighing category a weight line charges; null for a product line */
    private WeighingCategory weighingCategory;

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

    public InvoiceLineProduct getAutoReplacementInvoiceLine() {
        return autoReplacementInvoiceLine;
    }

    public void setAutoReplacementInvoiceLine(InvoiceLineProduct autoReplacementInvoiceLine) {
        this.autoReplacementInvoiceLine = autoReplacementInvoiceLine;
    }

    public ProductListPerCustomer getPLPC() {
        return PLPC;
    }

    public void setPLPC(ProductListPerCustomer PLPC) {
        this.PLPC = PLPC;
    }

    public int getPriceFactor() {
        return priceFactor;
    }

    public void setPriceFactor(int priceFactor) {
        this.priceFactor = priceFactor;
    }

    public double getDeliveredQty() {
        return deliveredQty;
    }

    public void setDeliveredQty(double deliveredQty) {
        this.deliveredQty = deliveredQty;
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }

    public WeighingCategory getWeighingCategory() {
        return weighingCategory;
    }

    public void setWeighingCategory(WeighingCategory weighingCategory) {
        this.weighingCategory = weighingCategory;
    }

    /** The NAN number that the line's EAN lookup gave, as an export writes it. */
    private long dummyNANNumber;
    /** The quantity of the product in circulation at the customer. */
    private double inventoryQty;

    public long getDummyNANNumber() {
        return dummyNANNumber;
    }

    public void setDummyNANNumber(long dummyNANNumber) {
        this.dummyNANNumber = dummyNANNumber;
    }

    public double getInventoryQty() {
        return inventoryQty;
    }

    public void setInventoryQty(double inventoryQty) {
        this.inventoryQty = inventoryQty;
    }

    /** the change of the delivered quantity that the handheld uploaded */
    private double adjustmentDeliveredQty;

    public double getAdjustmentDeliveredQty() {
        return adjustmentDeliveredQty;
    }

    public void setAdjustmentDeliveredQty(double adjustmentDeliveredQty) {
        this.adjustmentDeliveredQty = adjustmentDeliveredQty;
    }

    /** the customer's product-list line it bills */
    private ProductListPerCustomer productListPerCustomer;

    public ProductListPerCustomer getProductListPerCustomer() {
        return productListPerCustomer;
    }

    public void setProductListPerCustomer(ProductListPerCustomer productListPerCustomer) {
        this.productListPerCustomer = productListPerCustomer;
    }

    private String deliverySchemeCode;

    public String getDeliverySchemeCode() {
        return deliverySchemeCode;
    }

    public void setDeliverySchemeCode(String deliverySchemeCode) {
        this.deliverySchemeCode = deliverySchemeCode;
    }

    /** the minimum billed as a percentage of the inventory, 0 when by quantity */
    private double minPercentage;

    public double getMinPercentage() {
        return minPercentage;
    }

    public void setMinPercentage(double minPercentage) {
        this.minPercentage = minPercentage;
    }

    private double minQuantity;

    public double getMinQuantity() {
        return minQuantity;
    }

    public void setMinQuantity(double minQuantity) {
        this.minQuantity = minQuantity;
    }

    /** the delayed even exchange method of the customer's product list entry; -1 for none */
    private int delayedEvenExchangeMethod = -1;

    /**
     * @param delayedEvenExchange the delayed even exchange method of the customer's product list entry
     */
    public void setDelayedEvenExchange(int delayedEvenExchange) {
        this.delayedEvenExchangeMethod = delayedEvenExchange;
    }
}
