package obvatia.bl.billing;

import obvatia.bl.IGenericManager;
import obvatia.dto.billing.DTOSoilCount;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * The soil counts of a route control: the soil ticket's lines, their counted quantities and the
 * status of the count.
 */
public interface ISoilCountMgr extends IGenericManager {

    /**
     * @param soilDate the soil date (milliseconds) of the lines
     * @return the soil ticket lines of the route control on the soil date
     */
    public List<DTOSoilCount> getSoilCountsForRouteControl(long soilDate, long routeControlID) throws ServerArchipelException;

    /**
     * Stores the counted quantities of the soil ticket lines.
     */
    public void updateSoilCountsValues(List<DTOSoilCount> soilTicketCounts) throws ServerArchipelException;

    /**
     * @return the route control's soil count status: 0 not started, 1 in progress, 2 completed
     */
    public int retrieveCurentSoilCountStatus(RouteControl routeControl) throws ServerArchipelException;
}
