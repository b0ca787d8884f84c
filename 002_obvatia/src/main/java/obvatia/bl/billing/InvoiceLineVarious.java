package obvatia.bl.billing;

/**
 * An invoice line that is not of a product of the customer's list but stands on its own: a
 * miscellaneous line (type 15) with its own text, a special charge (16), and the other line types
 * that InvoiceLine.isInvoiceLineProduct names.
 */
public class InvoiceLineVarious extends InvoiceLine {

    public final static long serialVersionUID = 1L;

    public InvoiceLineVarious() {
        super();
    }

    public InvoiceLineVarious(long id) {
        super(id);
    }

    /** For a tax line: the amount that the tax is charged over. */
    private double overAmount;
    /** For a tax line: the tax percentage. */
    private double percentage;

    public double getOverAmount() {
        return overAmount;
    }

    public void setOverAmount(double overAmount) {
        this.overAmount = overAmount;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }
}
