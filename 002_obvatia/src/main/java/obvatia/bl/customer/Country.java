/*
 * Holds a country's code and the currency used there by default; the setter keeps the Currency
 * object it is given rather than a copy.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * A country, by its code, with the currency that is used there by default.
 */
public class Country extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;
    private Currency defaultCurrency;

    public Country() {
        super();
    }

    public Country(long id) {
        super(id);
    }

    /**
     * Clears only the code and currency to null; it does not call the superclass's
     * fillDefaultValues.
     */
    public void fillDefaultValues() {
        code = null;
        defaultCurrency = null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Currency getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(Currency defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }
}
