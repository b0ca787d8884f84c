package obvatia.forms.billing;

import obvatia.bl.billing.InvoiceLine;

import java.awt.Frame;

/**
 * The cost report of an underuse line charged per week (rent line of subtype 6): its split over the
 * customer's cost centres.
 */
public class InquireCostReportUnderuseUKDialog extends InquireCostReportDialog {

    public final static long serialVersionUID = 1L;

    public InquireCostReportUnderuseUKDialog(Frame owner, InvoiceLine invoiceLine, int decimals) {
        super(owner, invoiceLine, decimals);
    }

    protected String getReportTitle() {
        return res.getString("titleCostReportUnderuse");
    }
}
