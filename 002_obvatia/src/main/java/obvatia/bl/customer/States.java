/*
 * Keeps a state's code and tax group as a described persistent object whose defaults, after the
 * inherited ones, set both fields to null.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.billing.TaxGroup;

/**
 * A state of the customers' addresses (STATES), whose tax group levies the state's sales tax.
 */
public class States extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;
    /**
     * Null when no tax group is set, as fillDefaultValues leaves it.
     */
    private TaxGroup taxGroup;

    public States(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        super.fillDefaultValues();
        code = null;
        taxGroup = null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public TaxGroup getTaxGroup() {
        return taxGroup;
    }

    public void setTaxGroup(TaxGroup taxGroup) {
        this.taxGroup = taxGroup;
    }
}
