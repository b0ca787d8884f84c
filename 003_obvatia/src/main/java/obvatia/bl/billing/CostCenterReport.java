package obvatia.bl.billing;

import obvatia.bl.customer.CostCenter;

/**
 * A quantity to invoice for a cost centre of a customer in a week: the fixed wearers' changes of a
 * product-list line, with the number of changes per week they were counted at.
 */
public class CostCenterReport {

    private CostCenter costCenter;
    private int quantity;
    private int changesPerWeek;
    private int year;
    private int week;

    public void setCostCenter(CostCenter costCenter) {
        this.costCenter = costCenter;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setChangesPerWeek(int changesPerWeek) {
        this.changesPerWeek = changesPerWeek;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setWeek(int week) {
        this.week = week;
    }
}
