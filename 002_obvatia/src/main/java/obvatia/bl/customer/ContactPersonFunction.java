package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * A function of a contact person (CONTACTPERSONFUNCTION), in the languages of its descriptions.
 */
public class ContactPersonFunction extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    public ContactPersonFunction() {
        super();
    }

    public ContactPersonFunction(long id) {
        super(id);
    }
}
