package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * The voice recording of a call (CONTACTWAV, keyed by the call's id), recorded on the Route Assistant handheld.
 */
public class ContactWav extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private byte[] contactWav;

    public ContactWav() {
        super();
    }

    public ContactWav(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        contactWav = null;
    }

    public byte[] getContactWav() {
        return contactWav;
    }

    public void setContactWav(byte[] contactWav) {
        this.contactWav = contactWav;
    }
}
