package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A location next to an active stock location (ACTIVESTOCKLOCATIONADJACENT), where its items go
 * when it is full.
 */
public class ActiveStockLocationAdjacent extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private ActiveStockLocation adjacentLocation;

    public ActiveStockLocationAdjacent() {
        super();
    }

    public void fillDefaultValues() {
    }

    public ActiveStockLocation getAdjacentLocation() {
        return adjacentLocation;
    }

    public void setAdjacentLocation(ActiveStockLocation adjacentLocation) {
        this.adjacentLocation = adjacentLocation;
    }
}
