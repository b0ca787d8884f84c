package obvatia.bl.billing;

import obvatia.bl.customer.Currency;

import java.io.Serializable;

/**
 * The amount of an invoice line in one of the other currencies the invoice is shown in.
 */
public class InvoiceLineCurrency implements Serializable {

    public final static long serialVersionUID = 1L;

    private final Currency currency;
    private final double amount;

    public InvoiceLineCurrency(Currency currency, double amount) {
        this.currency = currency;
        this.amount = amount;
    }

    public Currency getCurrency() {
        return currency;
    }

    public double getAmount() {
        return amount;
    }
}
