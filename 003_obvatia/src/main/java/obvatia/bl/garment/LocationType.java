package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A kind of stock room location (4: a location to which products are returned).
 */
public class LocationType extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    public LocationType() {
        super();
    }

    public LocationType(long id) {
        super(id);
    }
}
