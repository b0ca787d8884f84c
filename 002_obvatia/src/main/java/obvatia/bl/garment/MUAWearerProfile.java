package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A wearer's profile in the My Uniform Assistant.
 */
public class MUAWearerProfile extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public MUAWearerProfile(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }
}
