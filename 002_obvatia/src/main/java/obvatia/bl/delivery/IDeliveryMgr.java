package obvatia.bl.delivery;

import obvatia.bl.IGenericManager;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.plant.Plant;
import obvatia.callback.CallbackObject;
import obvatia.dto.delivery.DTOLinenSmoothenerQuantities;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The manager of deliveries, packing notes and stock counts of deliveries, as clients call it.
 */
public interface IDeliveryMgr extends IGenericManager {

    /**
     * @return the weighing of the customer's department and distribution point in the weighing
     *         category on the date, in the session's business unit; a new one without weights when
     *         none is recorded
     */
    public WeighingHistory getWeighingHistory(long customerNumber, long departmentNumber, long distributionPointNumber,
            String weighingCategoryCode, Date weighingDate) throws ServerArchipelException;

    /**
     * Records a weighing in place of the one of the same key, or as a new one.
     * @return the weighing recorded, with its id
     */
    public WeighingHistory recordWeighing(WeighingHistory weighing) throws ServerArchipelException;

    /**
     * @return the weights report's rows over the customer number, department number, weighing
     *         category code and date ranges (bounds included)
     */
    public ArrayList<ReportParam> getWeightsForReport(long minCust, long maxCust, long minDep, long maxDep, String minWCat,
            String maxWCat, Date minDate, Date maxDate, boolean showDepartments) throws ServerArchipelException;

    /**
     * @return the amounts delivered to the customer per ISO week of the year (week number to
     *         amount; 0 in weeks without deliveries); only to the department and distribution
     *         point when they are above 0, and of the product and size codes when they are given
     */
    public Hashtable<Integer, Integer> getDeliveredAmountsPerWeek(long customerID, long deptID, String prodCode, String sizeCode,
            long distribPointID, int year) throws ServerArchipelException;

    /**
     * Recalculates the truck reloads of the route controls (Long ids) from their trucks' standard
     * loads and what their packing notes deliver, and marks them truck reload calculated.
     */
    public void recalculateTruckLoad(CallbackObject pl, ArrayList routes) throws ServerArchipelException;

    /**
     * Generates the packing notes of the route controls (RouteControl) from the delivery schemes of
     * their distribution points (see PackingNoteGenerator): one note per distribution point due on a
     * route control's driving date, in the range of packing departments (all with skipDepartments).
     * Each note generated is reported to the progress as a message (PackingNoteVO.extractVO reads it).
     * @param deliveryDate, productionDate, deadline as ABSUtil.fromDateToLong / fromTimeToLong give
     *        them; the notes deliver on their route control's driving date
     * @param restrictGeneratePN the setting RESTRICTGENERATEPN: 1 gives a distribution point that has
     *        a note on the route control no new one
     * @throws ServerArchipelException when no route control is given
     */
    public void generatePackingNotes(CallbackObject pl, long plantID, long businessUnitID, long deliveryDate, ArrayList routes,
            String fromPlantDepartment, String toPlantDepartment, long productionDate, long deadline, boolean skipDepartments,
            String dialogCode, int restrictGeneratePN, boolean generatePrePackingNotes, boolean splitByReference)
            throws ServerArchipelException;

    /**
     * @param routes the route controls (RouteControl)
     * @return the notes of the route controls in the range of packing departments, as PackingNoteVO
     */
    public ArrayList getPackingNotesForRouteControls(ArrayList routes, String fromPlantDepartment, String toPlantDepartment,
            boolean excludeCancelled) throws ServerArchipelException;

    /**
     * @return whether the note has a line that isn't packed in bulk
     */
    public boolean hasAnyLinesNotBulk(long packingNoteID) throws ServerArchipelException;

    /**
     * @return whether the note holds a wiper box
     */
    public boolean packingNoteContainsWiperBox(long packingNoteID) throws ServerArchipelException;

    /**
     * @param packingNoteIDs ids (Long) of packing notes
     * @return their bag tags (BagTag) by delivery point, note and priority
     */
    public ArrayList getBagTagsForPackingNotes(ArrayList packingNoteIDs, boolean includeExtraBags) throws ServerArchipelException;

    /**
     * Replaces the difference of the route controls (RouteControl): what the notes deliver less than
     * was counted soiled of a product for their customer is added to the notes.
     */
    public void automaticReplacementUnitex(ArrayList routes) throws ServerArchipelException;

    /**
     * Finalizes the notes (PackingNoteVO, PackingNote or their progress messages): each one not
     * cancelled nor processed yet is processed; a new one delivers all its amounts to deliver, one
     * being packed what was packed.
     * @param plant the plant of the notes, for the progress
     * @param onlyInProgress whether only notes being packed (status 20) are finalized
     * @param employeeID who finalized them; null for nobody
     * @param packingStatus the packing status the notes' route controls get; -1 to leave it
     */
    public void processDeliveryNotes(CallbackObject pl, ArrayList notes, Plant plant, boolean onlyInProgress, Long employeeID,
            int packingStatus) throws ServerArchipelException;

    /**
     * @return the note with its customer, distribution point and status; with its lines (in the
     *         session's language) when withLines; null when there is none
     */
    public PackingNote getPackingNote(long packingNoteID, boolean withLines, boolean withContainers, boolean withRouteControl)
            throws ServerArchipelException;

    /**
     * @param notes the notes (PackingNoteVO, PackingNote or their progress messages)
     * @return the notes (PackingNote) with their route and its bundle tag settings
     */
    public ArrayList getPackingNotesForPrintingPackers(ArrayList notes) throws ServerArchipelException;

    /**
     * Links the washroom's orders delivered with the route controls' packing notes to the route
     * controls.
     * @param routeControlIDs ids (Long) of route controls
     * @param dialogCode the screen that asks, for the progress
     */
    public void linkOrdersToRouteStatusControl(CallbackObject pl, ArrayList routeControlIDs, String dialogCode)
            throws ServerArchipelException;

    /**
     * Reduces the amounts to deliver of the packing notes for the linen smoothener (see
     * LinenSmoothenerProcessing) and, with LOADOPTIMIZER, generates the notes of customers that pack
     * loads automatically again.
     * @return the notes for which the proposal is to be run
     */
    public List<Long> reduceQuantitiesForLinenSmoothener(CallbackObject pl, ArrayList<Long> packingNoteIDs,
            ArrayList<DTOLinenSmoothenerQuantities> enteredQuantities, String dialogCode) throws ServerArchipelException;
}
