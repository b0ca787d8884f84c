/*
 * Holds one set of accounts-receivable aging amounts as plain doubles: the current bucket, the 30,
 * 60, 90 and 120-day buckets, and the paid but unapplied amount. Every amount starts at 0.0 and
 * changes only through its setter. The class does no summing, rounding or checking, so totals,
 * signs and bucket limits are up to the code that fills and reads it.
 */
package obvatia.bl.billing;

import java.io.Serializable;

/**
 * The aging of a customer's open amounts: current, 30, 60, 90 and 120 days and more, and what is paid but not applied.
 */
public class ARAgingControlDTO implements Serializable {

    public final static long serialVersionUID = 1L;

    private double amountCurrent;
    private double amount30;
    private double amount60;
    private double amount90;
    private double amount120;
    /**
     * Kept apart from the age buckets; nothing here subtracts it from them or adds it to them.
     */
    private double amountUnapplied;

    public double getAmountCurrent() {
        return amountCurrent;
    }

    public void setAmountCurrent(double amountCurrent) {
        this.amountCurrent = amountCurrent;
    }

    public double getAmount30() {
        return amount30;
    }

    public void setAmount30(double amount30) {
        this.amount30 = amount30;
    }

    public double getAmount60() {
        return amount60;
    }

    public void setAmount60(double amount60) {
        this.amount60 = amount60;
    }

    public double getAmount90() {
        return amount90;
    }

    public void setAmount90(double amount90) {
        this.amount90 = amount90;
    }

    public double getAmount120() {
        return amount120;
    }

    public void setAmount120(double amount120) {
        this.amount120 = amount120;
    }

    public double getAmountUnapplied() {
        return amountUnapplied;
    }

    public void setAmountUnapplied(double amountUnapplied) {
        this.amountUnapplied = amountUnapplied;
    }
}
