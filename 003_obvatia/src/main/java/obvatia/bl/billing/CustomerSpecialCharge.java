/*
 * Stores a customer's special charge for persistence through PersistentObject. It holds a code,
 * whether the charge is a fixed amount, and optional minimum and maximum bounds, each guarded by
 * its own flag.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A special charge of a customer (CUSTOMERSPECIALCHARGE): a fixed amount or a percentage, within a minimum and maximum amount when it has them (-999 when it has none).
 */
public class CustomerSpecialCharge extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private String specialChargeCode;
    private boolean fixedAmount;
    private boolean hasMinim;
    /**
     * The flags, not the amounts, say whether a bound exists. The setters don't keep them in step,
     * so setting an amount leaves its flag as it was.
     */
    private double minimumAmount = -999;
    private boolean hasMaxim;
    private double maximumAmount = -999;

    public CustomerSpecialCharge() {
        super();
    }

    public CustomerSpecialCharge(long id) {
        super(id);
    }

    /**
     * Resets every field to the same values as the field initializers: null code, false flags and
     * -999 bounds. A reset object therefore matches a freshly built one.
     */
    public void fillDefaultValues() {
        specialChargeCode = null;
        fixedAmount = false;
        hasMinim = false;
        minimumAmount = -999;
        hasMaxim = false;
        maximumAmount = -999;
    }

    public String getSpecialChargeCode() {
        return specialChargeCode;
    }

    public void setSpecialChargeCode(String specialChargeCode) {
        this.specialChargeCode = specialChargeCode;
    }

    public boolean isFixedAmount() {
        return fixedAmount;
    }

    public void setFixedAmount(boolean fixedAmount) {
        this.fixedAmount = fixedAmount;
    }

    public boolean isHasMinim() {
        return hasMinim;
    }

    public void setHasMinim(boolean hasMinim) {
        this.hasMinim = hasMinim;
    }

    public double getMinimumAmount() {
        return minimumAmount;
    }

    public void setMinimumAmount(double minimumAmount) {
        this.minimumAmount = minimumAmount;
    }

    public boolean isHasMaxim() {
        return hasMaxim;
    }

    public void setHasMaxim(boolean hasMaxim) {
        this.hasMaxim = hasMaxim;
    }

    public double getMaximumAmount() {
        return maximumAmount;
    }

    public void setMaximumAmount(double maximumAmount) {
        this.maximumAmount = maximumAmount;
    }
}
