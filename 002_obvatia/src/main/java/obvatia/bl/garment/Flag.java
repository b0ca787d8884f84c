package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A flag that can be set on a garment or unique item.
 */
public class Flag extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    public Flag(long id) {
        super(id);
    }
}
