package obvatia.dal.delivery;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.delivery.BagTag;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteVO;
import obvatia.bl.webservice.LinenAssist.PackingNoteStruct;
import obvatia.dto.DTONumber;
import obvatia.dto.bpa.response.BPADeliveryDayDTO;
import obvatia.dto.tla.TLAContainerDetailDTO;
import obvatia.dto.tla.TLAPackingNoteDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Persistence of the packing notes (PACKINGNOTE).
 */
public interface IPDPackingNote {

    /**
     * @return the notes of the route control that are not cancelled, by stop number and note number,
     *         each with its customer and how many containers it is packed in
     */
    public ArrayList<PackingNote> getPackingNotesOfRouteControl(long routeControlID) throws ServerArchipelException;

    /**
     * @return the note with the number, with its details (see loadPackingNote); null when there is
     *         none
     */
    public PackingNote getPackingNoteByNumber(long noteNumber) throws ServerArchipelException;

    /**
     * @return the note with its distribution point, department and customer, status, transport
     *         article (with its descriptions), containers and route control (by id); null when there
     *         is none
     */
    public PackingNote loadPackingNote(long packingNoteID) throws ServerArchipelException;

    /**
     * Gives the note the status.
     */
    public void updateStatus(long packingNoteID, long statusID) throws ServerArchipelException;

    /**
     * Closes the note: it gets the status, is processed now, by the employee (null for none).
     */
    public void processPackingNote(long packingNoteID, long statusID, Long employeeID) throws ServerArchipelException;

    /**
     * @return the latest note that holds the container and isn't cancelled, as the truck-load
     *         assistant checks it; null when there is none
     */
    public TLAPackingNoteDTO getPackingNoteByContainerIDForTLA(long containerID) throws ServerArchipelException;

    /**
     * @return the note of the number as the truck-load assistant checks it; null when there is none
     */
    public TLAPackingNoteDTO getPackingNoteByNumberForTLA(long noteNumber) throws ServerArchipelException;

    /**
     * Marks as loaded the notes of the route control that hold the container and aren't loaded yet,
     * once all their containers are in the loaded stay.
     */
    public void updatePackingNotesLinkedToContainerAndTruckLoadNotStarted(long containerID, long routeControlID)
            throws ServerArchipelException;

    /**
     * Marks as loaded the notes of the route control that hold the container and aren't loaded yet,
     * when all their other containers are in the loaded stay.
     */
    public void updatePackingNotesThatHaveOnlyThisContainerLeftToOutscan(long containerID, long routeControlID)
            throws ServerArchipelException;

    /**
     * @param knt whether the plant loads containers (module KNT): then the containers of the
     *            customer's notes, else the notes themselves
     */
    public List<TLAContainerDetailDTO> getContainerDetailsForTLA(long routeControlID, long customerID, boolean knt)
            throws ServerArchipelException;

    /**
     * @param idCode the note's number
     * @return the note at a stop of the route control that isn't on the route control itself yet,
     *         with its stop; null when there is none
     */
    public PackingNote getPackingNoteForAssignToRouteTLA(String idCode, long routeControlID) throws ServerArchipelException;

    /**
     * @return how many containers the note of the number holds
     */
    public int getNumberOfTotalContainersForTLA(long noteNumber) throws ServerArchipelException;

    /**
     * Puts the note on the stop and on the stop's route control, and the stop on that route control.
     */
    public void updatePackingNoteWithStopForDelivery(long packingNoteID, Stop stop) throws ServerArchipelException;

    /**
     * @return whether the route control has notes of the customer at the stop that are new or in
     *         progress
     */
    public boolean arePackingNotesNewOrInProgressForCustomerOnRouteControl(long stopNumber, long customerID, long routeControlID)
            throws ServerArchipelException;

    /**
     * @return the notes that hold the container, aren't cancelled and aren't loaded yet or are the
     *         route control's, each with its number and route control
     */
    public List<PackingNote> getPackingNotesLinkedToContainer(long containerID, long routeControlID) throws ServerArchipelException;

    /**
     * @return the notes at the route control's stops that aren't on the route control themselves yet
     *         and aren't cancelled
     */
    public ArrayList<PackingNote> getNotAssignedDelNotes(RouteControl routeControl) throws ServerArchipelException;

    /**
     * @return the note with its distribution point and its route control (with its route), as an
     *         out-scan on it needs them
     * @throws ServerArchipelException NoDataFoundException when there is none
     */
    public PackingNote getPackingNoteForOutScan(long packingNoteID) throws ServerArchipelException;

    /**
     * Marks the note as loaded on the truck, now.
     */
    public void updatePackingNotesTruckLoad(long packingNoteID) throws ServerArchipelException;

    /**
     * @return the driving days, from today on, of the plant's route controls whose notes have lines
     *         to bulk pack (put-up type 2 or 4) and aren't cancelled
     */
    public List<BPADeliveryDayDTO> getDeliveryDaysForBPA(String plantCode) throws ServerArchipelException;

    /**
     * @return the amounts delivered to the customer on processed packing notes, per ISO week (1 to
     *         53) of the year; only to the department and distribution point when they are above 0,
     *         and of the product and size codes when they are given; 0 in weeks without deliveries
     */
    public Hashtable<Integer, Integer> getDeliveredAmountsPerWeek(long customerID, long departmentID, String productCode,
            String sizeCode, long distributionPointID, int year) throws ServerArchipelException;

    /**
     * Records a new note: its distribution point, route control, stop, status, production date,
     * deadline, packing department, origin, reference and whether it is a pre-packing note.
     * @return its id, which is also its number; the note then carries both
     */
    public long createPackingNote(PackingNote note) throws ServerArchipelException;

    /**
     * @return whether the route control has a note for the distribution point that isn't cancelled
     */
    public boolean hasPackingNote(long distributionPointID, long routeControlID) throws ServerArchipelException;

    /**
     * @param fromPlantDepartment, toPlantDepartment the range of the packing departments' codes; a
     *        note without packing department is in every range
     * @param excludeCancelled whether cancelled notes are left out
     * @return the notes of the route controls as the put-up documents print them, by route control,
     *         stop and note number, numbered per customer department (sequence)
     */
    public ArrayList<PackingNoteVO> getPackingNotesForRouteControls(List<Long> routeControlIDs, String fromPlantDepartment,
            String toPlantDepartment, boolean excludeCancelled) throws ServerArchipelException;

    /**
     * @return the note as the put-up documents print it; null when there is none
     */
    public PackingNoteVO getPackingNoteVO(long packingNoteID) throws ServerArchipelException;

    /**
     * @return the numbers of the notes, separated by commas, in the order of the numbers
     */
    public String getNoteNumbers(List<Long> packingNoteIDs) throws ServerArchipelException;

    /**
     * @param defaultReduceFactor the setting DEFAULTREDUCEFACTOR: up to 4 the reduce factor of the
     *        customers that have none, above 4 reductions without factors
     * @return the number and name of a customer of the notes with a reduce factor of its own while
     *         the reductions go without factors; null when there is none
     */
    public String getCustomerWithWrongReduceFactor(List<Long> packingNoteIDs, int defaultReduceFactor) throws ServerArchipelException;

    /**
     * Makes the notes that are pre-packing notes ordinary notes.
     */
    public void updatePrePackingNotes(List<Long> packingNoteIDs) throws ServerArchipelException;

    /**
     * @return the bulk packing notes that the notes were packed in, with their numbers
     */
    public List<DTONumber> getBulkPackingNotes(List<Long> packingNoteIDs) throws ServerArchipelException;

    /**
     * Gives the note the status.
     */
    public void updatePackingNoteStatus(long packingNoteID, long statusID) throws ServerArchipelException;

    /**
     * Gives the notes the status.
     */
    public void updatePackingNoteStatusForList(List<Long> packingNoteIDs, long statusID) throws ServerArchipelException;

    /**
     * @return the notes whose customer packs its loads automatically (load optimizer)
     */
    public List<Long> getListForCustomerAutoLoadPacking(List<Long> packingNoteIDs) throws ServerArchipelException;

    /**
     * @return for every line of the notes a new delivery variation (origin 12: the quantity of a
     *         cancelled note) of its amount to deliver less the open variations of its product, size,
     *         finishing method and reference (those released from the note, which the generation takes
     *         again), for the note's distribution point and delivery date, with the note's reference
     */
    public List<DeliveryVariations> buildDelVarForCancelledPrePackingNoteList(List<Long> packingNoteIDs) throws ServerArchipelException;

    /**
     * @return the notes with their distribution point, delivery date (the route control's driving
     *         date), production date and deadline
     */
    public List<PackingNote> getPackingNoteInfoForRegenerate(List<Long> packingNoteIDs) throws ServerArchipelException;

    /**
     * @return the notes with their route (and its bundle tag settings), by note number
     */
    public ArrayList<PackingNote> getPackingNotesWithRoute(List<Long> packingNoteIDs) throws ServerArchipelException;

    /**
     * @param includeExtraBags whether the extra bags are included
     * @return the bags of the notes, by the delivery point of the note's distribution point, note
     *         number and priority, each with its note (number and delivery point)
     */
    public ArrayList<BagTag> getBagTagsForPackingNotes(List<Long> packingNoteIDs, boolean includeExtraBags) throws ServerArchipelException;

    /**
     * @return whether the note has a line of a wiper box
     */
    public boolean packingNoteContainsWiperBox(long packingNoteID) throws ServerArchipelException;

    /**
     * Creates the packing note (see createPackingNote).
     * @return its id
     */
    public long create(PackingNote note) throws ServerArchipelException;

    /**
     * @return the packing note of the number of the business unit, with its lines, as a Cart
     *         Assistant shows it; null when there is none
     */
    public PackingNoteStruct getNoteNumber_PDAInfo(long noteNumber, long businessUnitID) throws ServerArchipelException;

    /**
     * Marks the packing notes of the stop as signed for.
     */
    public void updatePackingNoteSignature(long stopID) throws ServerArchipelException;

    /**
     * Marks the packing note of the number at the stop as signed for.
     */
    public void updatePackingNoteSignature(long stopID, long noteNumber) throws ServerArchipelException;

    /**
     * Takes the packing notes of an undeliverable stop off its route control.
     */
    public void updatePackingNotesForCancelStop(long stopID) throws ServerArchipelException;

    public void load(PackingNote packingNote) throws ServerArchipelException;
}
