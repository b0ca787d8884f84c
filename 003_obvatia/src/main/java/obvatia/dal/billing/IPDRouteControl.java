package obvatia.dal.billing;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.Route;
import obvatia.dto.bpa.response.BPARouteControlDTO;
import obvatia.dto.tla.TLARouteInfoDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence of the route controls (ROUTECONTROL): the runs of the routes on their driving days,
 * whose statuses the route status control shows.
 */
public interface IPDRouteControl {

	int processFillRouteStatusControl(PlantProcess plantProcess) throws SQLException;

	/**
	 * @return the plant's route controls of the driving date, by route number, each with its route's
	 *         number and description and how many of its packing notes are new, in progress and
	 *         completed
	 */
	ArrayList<RouteControl> getRouteControlsForPackingAssistant(long plantID, Date drivingDate) throws ServerArchipelException;

	/**
	 * @return the route control with the counts of its packing notes (see
	 *         getRouteControlsForPackingAssistant); null when there is none
	 */
	RouteControl getRouteControlForPackingAssistant(long routeControlID) throws ServerArchipelException;

	/**
	 * @return the route of the route control, with its number and description and, as its driving
	 *         day, the weekday of the route control's driving date named in the language
	 */
	Route getRouteOfRouteControl(long routeControlID, Language language) throws ServerArchipelException;

	/**
	 * @return the route of the route control as the truck-load assistant shows it: number,
	 *         description, driving date, the truck and minus its capacity
	 */
	TLARouteInfoDTO getRouteBasicInfoForTLA(long routeControlID) throws ServerArchipelException;

	/**
	 * @return the route control with its driving date and its route (id, number, description)
	 */
	RouteControl loadRouteControlMinInfo(long routeControlID) throws ServerArchipelException;

	void loadInfo(RouteControl routeControl) throws ServerArchipelException;

	void updateColumn(String table, String column, long id, Object value) throws ServerArchipelException;

	/**
	 * Sets the packing status of the route control from the packing notes it holds now, after a
	 * stop was moved in (stopMovedIn) or moved out or cancelled.
	 */
	void updatePackingStatusForRouteControlAfterMovedIN_OUT_CANCEL_Stop(RouteControl routeControl, boolean stopMovedIn)
			throws ServerArchipelException;

	/**
	 * @return the plant's route controls of the driving day that have lines to bulk pack, with their
	 *         bulk packing status, by route number
	 */
	List<BPARouteControlDTO> getRouteControlsForBPA(long plantID, Date drivingDate) throws ServerArchipelException;

	/**
	 * @return the route of the route control; 0 when there is no such route control
	 */
	long getRouteIDForRouteControl(long routeControlID) throws ServerArchipelException;

	/**
	 * @return the route of the bulk packing line's route control; 0 when there is no such line
	 */
	long getRouteIDForRouteControlBulkPackingID(long routeControlBulkPackingID) throws ServerArchipelException;

	/**
	 * @param pending true: the route controls exported to the Route Assistant and not imported yet;
	 *        false: those exchanged with it (exported or imported) that drive from fromDate on
	 * @return the route controls with their route, driving date and Route Assistant status
	 */
	ArrayList<RouteControl> getRouteControlsForRouteAssistant(boolean pending, Date fromDate) throws ServerArchipelException;
}
