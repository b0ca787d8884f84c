package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A configuration of the sounds that scanning stations play.
 */
public class SoundConfiguration extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public SoundConfiguration(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }
}
