package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * A safety check that a driver answers for the truck before departure (SAFETYCHECK): its code and descriptions.
 */
public class SafetyCheck extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;

    public SafetyCheck() {
        super();
    }

    public SafetyCheck(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        super.fillDefaultValues();
        code = null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** how often it is asked: 0 daily, 1 weekly, 2 monthly */
    private int frequency;

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
