package obvatia.dto.billing;

import obvatia.dto.delivery.DTORoute;

import java.io.Serializable;

/**
 * A stop of a route as an invoice list shows it: the route and the stop's number on it (-1 for
 * none).
 */
public class DTORouteStop implements Serializable {

    public final static long serialVersionUID = 1L;

    private final DTORoute dtoRoute;
    private final int stopNumber;

    public DTORouteStop(DTORoute dtoRoute, int stopNumber) {
        this.dtoRoute = dtoRoute;
        this.stopNumber = stopNumber;
    }

    public DTORoute getDTORoute() {
        return dtoRoute;
    }

    public int getStopNumber() {
        return stopNumber;
    }
}
