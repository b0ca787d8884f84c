package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * The stock of a product and size in a stock room.
 */
public class StockDefinitionPerItem extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public StockDefinitionPerItem() {
        super();
    }

    public StockDefinitionPerItem(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }
}
