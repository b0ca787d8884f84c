package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.billing.TaxGroup;

/**
 * A city or county that levies sales tax (CITYCOUNTY): a customer's city or county tax authority, with its tax group.
 */
public class CityCounty extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;
    private TaxGroup taxGroup;

    public CityCounty(long id) {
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
