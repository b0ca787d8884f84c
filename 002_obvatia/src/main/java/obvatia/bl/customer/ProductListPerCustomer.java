package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.contract.ContractPurchaseOrderLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.util.ABSUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An entry of a customer's product list: a product in a size and finishing method that the
 * customer rents or has washed, how it is billed and at which prices. Prices and discounts are
 * kept per price type: 1 wash (per piece delivered), 2 rent (per piece in circulation and week),
 * 3 replacement (per piece replaced or lost).
 */
public class ProductListPerCustomer extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public static final int PRICE_WASH = 1;
    public static final int PRICE_RENT = 2;
    public static final int PRICE_REPLACEMENT = 3;

    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    /** The code and text the customer knows the entry by; null for the product's own. */
    private String customCode;
    private String customDescription;
    /** 1 rent, 2 wash, 3 rent and wash. */
    private int billingMethod;
    private int soilCountMethod;
    /** The business unit that processes the entry's goods. */
    private long processBU_ID;
    /** The activity of the customer that the entry belongs to; 0 for none. */
    private long customerActivityID;
    /** the delayed even exchange method: how the next exchange date is found (0 to 7); -1 for none */
    private int delayedEvenExchange;
    /** The pieces the customer has in circulation, on which rent is billed. */
    private double circulationQuantity;
    /** The pieces delivered at a delivery as agreed, which a forecast expects at the deliveries to come. */
    private double deliveryQuantity;
    private double[] prices = new double[4];
    private double[] discounts = new double[4];
    /** The value of a piece in circulation, at which replacements are charged with CHARGEREPLACEMENTBASEDRV 1. */
    private double residualValue;
    /** The part of the replacement price charged for a lost piece (module LOSSCHARGEPERCENTAGE), in percent. */
    private double lossChargePercentage;
    /** The surcharge of a special size (module CHARGESPECIALSIZE), in percent; 0 for a standard size. */
    private double specialSizePercentage;
    /** The number of changes per week that the rent is priced on; 0 when rent is not priced per change. */
    private int changesPerWeek;
    /** Y or N per weekday, Monday first: the days on which the entry is billed. */
    private String billingDays;

    public ProductListPerCustomer() {
        super();
    }

    public ProductListPerCustomer(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        product = null;
        sizeDefinition = null;
        finishingMethod = null;
        customCode = null;
        customDescription = null;
        billingMethod = 1;
        soilCountMethod = 0;
        processBU_ID = 0;
        customerActivityID = 0;
        delayedEvenExchange = -1;
        circulationQuantity = 0;
        deliveryQuantity = 0;
        prices = new double[4];
        discounts = new double[4];
        residualValue = 0;
        lossChargePercentage = 0;
        specialSizePercentage = 0;
        changesPerWeek = 0;
        billingDays = "NNNNNNN";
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

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public String getCustomDescription() {
        return customDescription;
    }

    public void setCustomDescription(String customDescription) {
        this.customDescription = customDescription;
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

    public long getCustomerActivityID() {
        return customerActivityID;
    }

    public void setCustomerActivityID(long customerActivityID) {
        this.customerActivityID = customerActivityID;
    }

    public int getDelayedEvenExchange() {
        return delayedEvenExchange;
    }

    public void setDelayedEvenExchange(int delayedEvenExchange) {
        this.delayedEvenExchange = delayedEvenExchange;
    }

    public double getCirculationQuantity() {
        return circulationQuantity;
    }

    public void setCirculationQuantity(double circulationQuantity) {
        this.circulationQuantity = circulationQuantity;
    }

    public double getDeliveryQuantity() {
        return deliveryQuantity;
    }

    public void setDeliveryQuantity(double deliveryQuantity) {
        this.deliveryQuantity = deliveryQuantity;
    }

    /**
     * @param priceType PRICE_RENT, PRICE_WASH or PRICE_REPLACEMENT
     */
    public double getPrice(int priceType) {
        return prices[priceType];
    }

    public void setPrice(int priceType, double price) {
        prices[priceType] = price;
    }

    /**
     * @return whether the entry has no price of the type, so that nothing of the type is charged
     */
    public boolean isPriceZero(int priceType) {
        return prices[priceType] == 0;
    }

    /**
     * @return the discount on the price of the type, in percent
     */
    public double getCurrentDiscountValue(int priceType) {
        return priceType > 0 && priceType < discounts.length ? discounts[priceType] : 0;
    }

    /**
     * @param priceType PRICE_WASH, PRICE_RENT or PRICE_REPLACEMENT; the entry has no other prices
     *                  (sales 4, garment insurance 9)
     * @return the price of the type that holds now; -999 when the entry has no price of the type
     */
    public double getCurrentPriceValue(int priceType) {
        return priceType > 0 && priceType < prices.length ? prices[priceType] : -999;
    }

    public void setDiscount(int priceType, double discount) {
        discounts[priceType] = discount;
    }

    public double getResidualValue() {
        return residualValue;
    }

    public void setResidualValue(double residualValue) {
        this.residualValue = residualValue;
    }

    public double getLossChargePercentage() {
        return lossChargePercentage;
    }

    public void setLossChargePercentage(double lossChargePercentage) {
        this.lossChargePercentage = lossChargePercentage;
    }

    public double getSpecialSizePercentage() {
        return specialSizePercentage;
    }

    public void setSpecialSizePercentage(double specialSizePercentage) {
        this.specialSizePercentage = specialSizePercentage;
    }

    public boolean isChangesPerWeek() {
        return changesPerWeek > 0;
    }

    public void setChangesPerWeek(int changesPerWeek) {
        this.changesPerWeek = changesPerWeek;
    }

    public void setBillingDays(String billingDays) {
        this.billingDays = billingDays;
    }

    /**
     * @return whether the date's weekday is a billing day of the entry
     */
    public boolean isBilledOnDate(Date date) {
        return billingDays != null && billingDays.length() == 7 && billingDays.charAt(ABSUtil.getABSDayOfWeek(date) - 1) == 'Y';
    }

    /**
     * @param invoiceLineType 1 rent, 2 wash, 7 replacement
     * @param invoiceLineSubType the subtype of the line (for type 7: 0 replacement, 1 loss)
     * @return whether the entry is invoiced on lines of the type: rent with billing method 1 or 3,
     *         wash with billing method 2 or 3; replacements and losses of every entry
     */
    public boolean shouldInvoice(int invoiceLineType, int invoiceLineSubType) {
        switch (invoiceLineType) {
        case 1:
            return billingMethod == 1 || billingMethod == 3;
        case 2:
            return billingMethod == 2 || billingMethod == 3;
        default:
            return true;
        }
    }

    /** The fewest and the most pieces a packing note delivers of the entry; 0 for no limit. */
    private int minQtyToDeliver;

    /** The purchase order the entry is charged on; null for none */
    private ContractPurchaseOrder contractPurchaseOrder;
    /** The line of that purchase order; null for none */
    private ContractPurchaseOrderLine contractPurchaseOrderLine;
    /** Whether the rent price depends on how often the garments are changed per week */
    private boolean rentPriceFrequency;
    /** How the entry's replacements are sourced: 4 ordered replacements, which get an automatic replacement line */
    private int srcMethod;
    private int maxQtyToDeliver;

    public int getMinQtyToDeliver() {
        return minQtyToDeliver;
    }

    public void setMinQtyToDeliver(int minQtyToDeliver) {
        this.minQtyToDeliver = minQtyToDeliver;
    }

    public int getMaxQtyToDeliver() {
        return maxQtyToDeliver;
    }

    public void setMaxQtyToDeliver(int maxQtyToDeliver) {
        this.maxQtyToDeliver = maxQtyToDeliver;
    }

    public ContractPurchaseOrder getContractPurchaseOrder() {
        return contractPurchaseOrder;
    }

    public ContractPurchaseOrderLine getContractPurchaseOrderLine() {
        return contractPurchaseOrderLine;
    }

    public boolean isRentPriceFrequency() {
        return rentPriceFrequency;
    }

    public int getSrcMethod() {
        return srcMethod;
    }

    /** The customer whose list it is. */
    private Customer customer;
    /** What the entry adds for bulk packing; null when it has nothing. */
    private PLPCExtraInfo plpcExtraInfo;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public PLPCExtraInfo getPlpcExtraInfo() {
        return plpcExtraInfo;
    }

    public void setPlpcExtraInfo(PLPCExtraInfo plpcExtraInfo) {
        this.plpcExtraInfo = plpcExtraInfo;
    }

    /**
     * @param hasUnderUse whether the plant bills rent on the under-use (module UNDERUSE)
     * @return how the entry's rent is priced: 2 per change per week; else per piece in circulation,
     *         1, or 7 when rent is billed on the under-use
     */
    public int getRentType(boolean hasUnderUse) {
        if (isChangesPerWeek()) {
            return 2;
        }
        return hasUnderUse ? 7 : 1;
    }

    /**
     * @return the entry's price of the type (PRICE_*) that holds now
     */
    public GenericPrice getCurrentPrice(int priceType) {
        return new GenericPrice(getCurrentPriceValue(priceType));
    }

    /**
     * @return the rent prices per change per week that hold now: the entry's rent price when its
     *         rent is priced per change, else none
     */
    public List<GenericPrice> getAllChangePerWeekCurrentPrices() {
        List<GenericPrice> changePerWeekPrices = new ArrayList<GenericPrice>();
        if (isChangesPerWeek()) {
            changePerWeekPrices.add(getCurrentPrice(PRICE_RENT));
        }
        return changePerWeekPrices;
    }

    /** The EAN number that the customer knows the entry by; 0 for none. */
    private long eanNumber;
    /** The customer's article number (NAN) of the entry; 0 for none. */
    private long nanNumber;

    public long getEANNumber() {
        return eanNumber;
    }

    public void setEANNumber(long eanNumber) {
        this.eanNumber = eanNumber;
    }

    public long getNANNumber() {
        return nanNumber;
    }

    public void setNANNumber(long nanNumber) {
        this.nanNumber = nanNumber;
    }

    /** The residual value scheme of the line's garments; null when none. */
    private ResidualValueScheme residualValueScheme;

    public ResidualValueScheme getResidualValueScheme() {
        return residualValueScheme;
    }

    public void setResidualValueScheme(ResidualValueScheme residualValueScheme) {
        this.residualValueScheme = residualValueScheme;
    }

    /** Whether the customer's garments of the line may go back to stock; 4 never (merchandise buyout). */
    private int allowReturnToStock;

    public int getAllowReturnToStock() {
        return allowReturnToStock;
    }

    public void setAllowReturnToStock(int allowReturnToStock) {
        this.allowReturnToStock = allowReturnToStock;
    }

    /** Whether the customer's pieces of the product carry a unique code. */
    private boolean codeUniquely;

    public boolean isCodeUniquely() {
        return codeUniquely;
    }

    public void setCodeUniquely(boolean codeUniquely) {
        this.codeUniquely = codeUniquely;
    }

    private obvatia.bl.garment.EmblemTemplate emblemTemplate;

    public obvatia.bl.garment.EmblemTemplate getEmblemTemplate() {
        return emblemTemplate;
    }

    public void setEmblemTemplate(obvatia.bl.garment.EmblemTemplate emblemTemplate) {
        this.emblemTemplate = emblemTemplate;
    }

    private int minFrequency;

    public int getMinFrequency() {
        return minFrequency;
    }

    public void setMinFrequency(int minFrequency) {
        this.minFrequency = minFrequency;
    }

    /** soiled garments are exchanged one for one on delivery */
    private boolean straightEvenExchange;

    public boolean isStraightEvenExchange() {
        return straightEvenExchange;
    }

    public void setStraightEvenExchange(boolean straightEvenExchange) {
        this.straightEvenExchange = straightEvenExchange;
    }

    /** the soil replacement charge as a percentage of the inventory */
    private double srcPercentageInventory;

    public double getSrcPercentageInventory() {
        return srcPercentageInventory;
    }

    public void setSrcPercentageInventory(double srcPercentageInventory) {
        this.srcPercentageInventory = srcPercentageInventory;
    }

    /** the soil replacement charge as a percentage of the soil count */
    private double srcPercentageSoilCount;

    public double getSrcPercentageSoilCount() {
        return srcPercentageSoilCount;
    }

    public void setSrcPercentageSoilCount(double srcPercentageSoilCount) {
        this.srcPercentageSoilCount = srcPercentageSoilCount;
    }

    /** the soil replacement charge as a percentage of the billed quantity */
    private double srcPercentageBilledQty;

    public double getSrcPercentageBilledQty() {
        return srcPercentageBilledQty;
    }

    public void setSrcPercentageBilledQty(double srcPercentageBilledQty) {
        this.srcPercentageBilledQty = srcPercentageBilledQty;
    }

    /** the delivery scheme its delayed even exchange follows (method 7); null for none */
    private DeliveryScheme deeDeliveryScheme;
    /** the weekdays (Monday 1 to Sunday 7) it is delivered on, in the delivery scheme looked at */
    private java.util.ArrayList<Integer> deliveryDays;

    public DeliveryScheme getDeeDeliveryScheme() {
        return deeDeliveryScheme;
    }

    public void setDeeDeliveryScheme(DeliveryScheme deeDeliveryScheme) {
        this.deeDeliveryScheme = deeDeliveryScheme;
    }

    public java.util.ArrayList<Integer> getDeliveryDays() {
        return deliveryDays;
    }

    public void setDeliveryDays(java.util.ArrayList<Integer> deliveryDays) {
        this.deliveryDays = deliveryDays;
    }
}
