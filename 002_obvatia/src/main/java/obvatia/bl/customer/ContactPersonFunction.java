package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * A function of a contact person (CONTACTPERSONFUNCTION), in the languages of its descriptions.
 */
public class ContactPersonFunction extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;

    public ContactPersonFunction() {
        super();
    }

    public ContactPersonFunction(long id) {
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
}
