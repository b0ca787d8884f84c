package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

/**
 * A category of contacts (complaint, question, order ...), known by its code.
 */
public class ContactCategory extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;

    public ContactCategory() {
        super();
    }

    public ContactCategory(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
