package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * A special charge (e.g. an energy surcharge) that invoice lines carry on top of their amount: a
 * percentage of the line's amount, unless the customer pays an amount of its own per piece.
 */
public class SpecialCharge extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;
    private double percentage;

    public SpecialCharge() {
        super();
    }

    public SpecialCharge(long id) {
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
     * @return the charge in percent of the line's amount
     */
    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }
}
