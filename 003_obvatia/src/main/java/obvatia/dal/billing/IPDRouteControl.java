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

	/**
	 * @return the plant's route controls of the driving date, by route number, with all that the route
	 *         status control shows of them: statuses, counts, times, totals, flags, their route (with
	 *         depot, delivery scheme, manager and own driver), driver, truck, packing day, bulk packing
	 *         and truck loading
	 */
	ArrayList<RouteControl> getRouteControlsForRouteStatusControl(long plantID, Date drivingDate) throws ServerArchipelException;

	/**
	 * Sets the packing status of the route controls of the packing notes from the notes they hold
	 * now (see updatePackingStatusForRouteControlAfterMovedIN_OUT_CANCEL_Stop), after the linen
	 * smoothener reduced or cancelled them.
	 */
	void updatePackingStatusAfterPNReduce(ArrayList<Long> packingNoteIDs) throws ServerArchipelException;

	/**
	 * @return the route control of the route on the driving date; null when there is none
	 */
	RouteControl getRouteControlForRouteAndDate(long routeID, Date drivingDate) throws ServerArchipelException;

	/**
	 * @return the route controls the packing notes are on, in the order of their ids
	 */
	ArrayList<Long> getRouteControlIDsOfPackingNotes(List<Long> packingNoteIDs) throws ServerArchipelException;

	/**
	 * Sets the route control's return status (RETURNSTATUS: 1 not started, 2 in progress, 3
	 * completed).
	 */
	void updateRouteControlReturnStatus(long routeControlID, int returnStatus) throws ServerArchipelException;

	/**
	 * Locks the route control's record until the transaction ends.
	 */
	void lockRouteControl(long routeControlID) throws ServerArchipelException;

	/**
	 * @return the route control's route number and description and its driving date
	 */
	obvatia.dto.customer.DTORouteDeliveryDateInfo getRouteInfoForRouteControl(long routeControlID) throws ServerArchipelException;

    /**
     * Creates the route control (route, plant, driving date).
     * @return its id
     */
    long create(RouteControl routeControl) throws ServerArchipelException;

    /**
     * Loads the route control as the Route Assistant import reads it.
     */
    void load(RouteControl routeControl) throws ServerArchipelException;

    /**
     * Stores what the Route Assistant import sets on the route control.
     */
    void storeInfo(RouteControl routeControl) throws ServerArchipelException;

    /**
     * @return the route controls of today and later in the plant whose driver drives with the handheld, not yet sent to it (POCKETPCSTATUS 0), earliest first
     */
    public ArrayList getRouteControlforPDA(long plantID, long mobileDeviceID) throws ServerArchipelException;

    /**
     * @return the route control of the soil count line, when it is driven in the plant by a driver of the handheld; null when none
     */
    public RouteControl getRouteControlforPDA(String plantCode, String mobileCode, long soilCountLineID) throws ServerArchipelException;

    /**
     * @return whether the route's data from the handheld has not been imported yet (POCKETPCSTATUS below 2)
     */
    public boolean isRouteControlNotImportedFromPocketPC(long routeControlID) throws ServerArchipelException;

    public void store(RouteControl routeControl) throws ServerArchipelException;
}
