package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A stock room of the plant.
 */
public class StockRoom extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    public StockRoom() {
        super();
    }

    public StockRoom(long id) {
        super(id);
    }
}
