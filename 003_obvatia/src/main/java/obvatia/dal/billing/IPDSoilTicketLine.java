package obvatia.dal.billing;

import java.util.ArrayList;
import obvatia.bl.billing.RouteControl;
import obvatia.dto.billing.DTOSoilCount;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence of the soil ticket lines of the route controls (SOILTICKETLINE).
 */
public interface IPDSoilTicketLine {

    /** No line of the route control has been counted, or it has none. */
    public static final int SOILCOUNT_NOT_STARTED = 0;
    /** Some lines of the route control have been counted. */
    public static final int SOILCOUNT_IN_PROGRESS = 1;
    /** All lines of the route control have been counted. */
    public static final int SOILCOUNT_COMPLETED = 2;

    public List<DTOSoilCount> getSoilCountsForRouteControl(long soilDate, long routeControlID) throws ServerArchipelException;

    public void updateSoilCountsValues(List<DTOSoilCount> soilTicketCounts) throws ServerArchipelException;

    public int retrieveCurentSoilCountStatus(RouteControl routeControl) throws ServerArchipelException;

    /**
     * Sets the counted quantities of the soil ticket lines: each entry is a line's id and its quantity.
     */
    public void updateSoilTicketLine(ArrayList<Long[]> counts) throws ServerArchipelException;
}
