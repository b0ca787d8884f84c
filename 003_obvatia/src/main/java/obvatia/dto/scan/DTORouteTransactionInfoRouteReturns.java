package obvatia.dto.scan;

import java.io.Serializable;

/**
 * A garment-returned route transaction (type 804) as the route returns check it: its route control,
 * the unique item (NUMBERVALUE1), NUMBERVALUE2 (0 scanned on the handheld, 1 at the route returns)
 * and NUMBERVALUE3 (0 not processed yet, 1 processed as ragged, else processed to stock).
 */
public class DTORouteTransactionInfoRouteReturns implements Serializable {

    public final static long serialVersionUID = 1L;

    private final long routeTransactionId;
    private final long routeControlId;
    private final long uniqueItemId;
    private final long numberValue2;
    private final int numberValue3;

    public DTORouteTransactionInfoRouteReturns(long routeTransactionId, long routeControlId, long uniqueItemId, long numberValue2, int numberValue3) {
        this.routeTransactionId = routeTransactionId;
        this.routeControlId = routeControlId;
        this.uniqueItemId = uniqueItemId;
        this.numberValue2 = numberValue2;
        this.numberValue3 = numberValue3;
    }

    public long getRouteTransactionId() {
        return routeTransactionId;
    }

    public long getRouteControlId() {
        return routeControlId;
    }

    public long getUniqueItemId() {
        return uniqueItemId;
    }

    public long getNumberValue2() {
        return numberValue2;
    }

    public int getNumberValue3() {
        return numberValue3;
    }
}
