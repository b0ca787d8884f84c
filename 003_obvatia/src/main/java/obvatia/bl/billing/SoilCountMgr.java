/*
 * Serves soil count reads and updates for route control by passing each call unchanged to the soil
 * ticket line persistence object. It adds no logic of its own, and only the update method asks for
 * a commit through its transactional annotation.
 */
package obvatia.bl.billing;

import obvatia.bl.GenericManager;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDSoilTicketLine;
import obvatia.dto.billing.DTOSoilCount;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class SoilCountMgr extends GenericManager implements ISoilCountMgr {

	/**
	 * Every method relies on this collaborator, so it must be set before any call.
	 */
	private IPDSoilTicketLine pdSoilTicketLine;

	@Override
	public List<DTOSoilCount> getSoilCountsForRouteControl(long soilDate, long routeControlID) throws ServerArchipelException {
		return pdSoilTicketLine.getSoilCountsForRouteControl(soilDate, routeControlID);
	}

	/**
	 * Overrides the class-level transactional setting so that this write is committed.
	 */
	@AbsTransactional(doCommit = true)
	@Override
	public void updateSoilCountsValues(List<DTOSoilCount> soilTicketCounts) throws ServerArchipelException {
		pdSoilTicketLine.updateSoilCountsValues(soilTicketCounts);
	}

	@Override
	public int retrieveCurentSoilCountStatus(RouteControl routeControl) throws ServerArchipelException {
		return pdSoilTicketLine.retrieveCurentSoilCountStatus(routeControl);
	}
	
}
