package obvatia.dal.billing;

import obvatia.bl.applicationaccess.PlantProcess;

import java.sql.SQLException;

/**
 * Persistence of the route controls (ROUTECONTROL): the runs of the routes on their driving days,
 * whose statuses the route status control shows.
 */
public interface IPDRouteControl {

	int processFillRouteStatusControl(PlantProcess plantProcess) throws SQLException;
}
