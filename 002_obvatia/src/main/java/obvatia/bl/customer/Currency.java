package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A currency, by its code (USD, EUR ...), with the number of decimals its invoice amounts have.
 */
public class Currency extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private String code;
    private int invoiceAmountDecimals;
    private double exchangeRate = 1;

    /** The decimals of the prices in the currency */
    private int decimals;

    public Currency() {
        super();
    }

    public Currency(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        code = null;
        invoiceAmountDecimals = 2;
        exchangeRate = 1;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getInvoiceAmountDecimals() {
        return invoiceAmountDecimals;
    }

    public void setInvoiceAmountDecimals(int invoiceAmountDecimals) {
        this.invoiceAmountDecimals = invoiceAmountDecimals;
    }

    /**
     * @return what one unit of the currency is worth in the plant's currency
     */
    public double getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public int getDecimals() {
        return decimals;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }
}
