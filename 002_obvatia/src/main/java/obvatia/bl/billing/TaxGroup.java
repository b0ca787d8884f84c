package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * A tax group of a country: the rate of VAT (or sales tax) that the invoice lines of the group
 * carry.
 */
public class TaxGroup extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;
    private double percentage;

    public TaxGroup() {
        super();
    }

    public TaxGroup(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        code = null;
        percentage = 0;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return the tax rate in percent
     */
    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    /** The code that exports give the tax group; null to export its own code. */
    private String exportCode;

    public String getExportCode() {
        return exportCode;
    }

    public void setExportCode(String exportCode) {
        this.exportCode = exportCode;
    }
}
