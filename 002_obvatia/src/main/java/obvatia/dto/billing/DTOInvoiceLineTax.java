package obvatia.dto.billing;

import java.io.Serializable;

/**
 * A tax of an invoice line: the tax group, its rate in percent, the amount it is levied on and the
 * tax.
 */
public class DTOInvoiceLineTax implements Serializable {

    public final static long serialVersionUID = 1L;

    private final String taxGroupCode;
    private final double percentage;
    private final double taxableAmount;
    private final double taxAmount;

    public DTOInvoiceLineTax(String taxGroupCode, double percentage, double taxableAmount, double taxAmount) {
        this.taxGroupCode = taxGroupCode;
        this.percentage = percentage;
        this.taxableAmount = taxableAmount;
        this.taxAmount = taxAmount;
    }

    public String getTaxGroupCode() {
        return taxGroupCode;
    }

    public double getPercentage() {
        return percentage;
    }

    public double getTaxableAmount() {
        return taxableAmount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }
}
