/*
 * Persistent record that adds a code to the description fields it inherits.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A provision group of products (PROVISIONGROUP): its code and descriptions.
 */
public class ProvisionGroup extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;

    public ProvisionGroup() {
        super();
    }

    public ProvisionGroup(long id) {
        super(id);
    }

    /**
     * The parent resets its own fields first, and then the code is cleared, so a default group has
     * a null code.
     */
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
}
