/*
 * Holds the cost centre that one invoice line is charged to and the amount charged to it, as a
 * persistent record; fillDefaultValues clears both values.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;

/**
 * The part of an invoice line that is charged to one of the customer's cost centres
 * (COSTCENTERINVOICELINE).
 */
public class CostCenterInvoiceLine extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private CostCenter costCenter;
    private double amount;

    public CostCenterInvoiceLine() {
        super();
    }

    public CostCenterInvoiceLine(long id) {
        super(id);
    }

    /**
     * Leaves the cost centre null and the amount zero, so a new part names no cost centre until
     * setCostCenter is called.
     */
    public void fillDefaultValues() {
        costCenter = null;
        amount = 0;
    }

    public CostCenter getCostCenter() {
        return costCenter;
    }

    public void setCostCenter(CostCenter costCenter) {
        this.costCenter = costCenter;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
