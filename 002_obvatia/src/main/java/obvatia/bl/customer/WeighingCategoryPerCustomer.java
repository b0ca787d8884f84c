package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.WeighingCategory;

/**
 * A weighing category of a customer's list (WEIGHINGCATEGORYPERCUSTOMER): the price per kilogram it
 * is charged at (price type 5) and its discounts on soil weight (3) and clean weight (4).
 */
public class WeighingCategoryPerCustomer extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /** The price type of the price per kilogram. */
    public static final int PRICE_WEIGHT = 5;

    private WeighingCategory weighingCategory;
    private double pricePerKilogram;
    private double soilWeightDiscount;
    private double cleanWeightDiscount;

    public WeighingCategoryPerCustomer() {
        super();
    }

    public WeighingCategoryPerCustomer(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        weighingCategory = null;
        pricePerKilogram = 0;
        soilWeightDiscount = 0;
        cleanWeightDiscount = 0;
    }

    public WeighingCategory getWeighingCategory() {
        return weighingCategory;
    }

    public void setWeighingCategory(WeighingCategory weighingCategory) {
        this.weighingCategory = weighingCategory;
    }

    public void setPricePerKilogram(double pricePerKilogram) {
        this.pricePerKilogram = pricePerKilogram;
    }

    public void setSoilWeightDiscount(double soilWeightDiscount) {
        this.soilWeightDiscount = soilWeightDiscount;
    }

    public void setCleanWeightDiscount(double cleanWeightDiscount) {
        this.cleanWeightDiscount = cleanWeightDiscount;
    }

    /**
     * @return the price per kilogram for price type 5; -999 (no price) for the others
     */
    public double getCurrentPriceValue(int priceType) {
        return priceType == PRICE_WEIGHT ? pricePerKilogram : -999;
    }

    /**
     * @param lineType the invoice line type: 3 soil weight, 4 clean weight
     * @return the discount on the weight of the line type, in percent; 0 for other types
     */
    public double getCurrentDiscountValue(int lineType) {
        return lineType == 3 ? soilWeightDiscount : lineType == 4 ? cleanWeightDiscount : 0;
    }

    /** The item part of the EAN number; -999 for none. */
    private long eanNumber = -999;

    public long getEANNumber() {
        return eanNumber;
    }

    public void setEANNumber(long eanNumber) {
        this.eanNumber = eanNumber;
    }
}
