package obvatia.dto.scan;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.scan.UniqueItem;

import java.io.Serializable;

/**
 * A unique item returned to stock with the values determined for it: its age in weeks, its residual
 * value in percent, the product-list line the residual value is taken from and its replacement
 * price.
 */
public class DTOUniqueItemReturnToStock implements Serializable {

    public final static long serialVersionUID = 1L;

    private UniqueItem uniqueItem;
    private int ageInWeeks;
    private double residualValuePercentage;
    private ProductListPerCustomer residualPlpc;
    private double replacementPrice;

    public DTOUniqueItemReturnToStock(UniqueItem uniqueItem) {
        this.uniqueItem = uniqueItem;
    }

    public UniqueItem getUniqueItem() {
        return uniqueItem;
    }

    public int getAgeInWeeks() {
        return ageInWeeks;
    }

    public void setAgeInWeeks(int ageInWeeks) {
        this.ageInWeeks = ageInWeeks;
    }

    public double getResidualValuePercentage() {
        return residualValuePercentage;
    }

    public void setResidualValuePercentage(double residualValuePercentage) {
        this.residualValuePercentage = residualValuePercentage;
    }

    public ProductListPerCustomer getResidualPlpc() {
        return residualPlpc;
    }

    public void setResidualPlpc(ProductListPerCustomer residualPlpc) {
        this.residualPlpc = residualPlpc;
    }

    public double getReplacementPrice() {
        return replacementPrice;
    }

    public void setReplacementPrice(double replacementPrice) {
        this.replacementPrice = replacementPrice;
    }
}
