package obvatia.bl.delivery;

import obvatia.bl.MethodObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDStandardDelivery;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Generates the packing notes from the delivery schemes: a distribution point's standard delivery
 * (STANDARDDELIVERY) names the route and weekday it is delivered on and the quantities it brings
 * (its lines); its open delivery variations of the delivery date add to them (or take off). Each
 * distribution point due gets one packing note (status PN 10) on the route control of its route and
 * delivery date, at its customer's stop, with a line per product, size and finishing method; the
 * variations taken get the note and are processed. A distribution point that already has a note on
 * the route control gets a new note only for its open variations (none at all when generation is
 * restricted, setting RESTRICTGENERATEPN 1). With the split by reference, the variations of each
 * reference go on a note of their own. The caller runs the generation in its transaction.
 */
@Service
@Scope("prototype")
public class PackingNoteGenerator implements MethodObject {

    /** generationMode: the distribution points due on the route controls' routes and driving dates. */
    public static final int GENERATE_FOR_ROUTE_CONTROLS = 1;
    /** generationMode: the distribution points given, on the delivery date. */
    public static final int GENERATE_FOR_DISTRIBUTION_POINTS = 2;

    private static final Logger log = Logger.getLogger(PackingNoteGenerator.class);

    private Session session = AppServer.getCurrentSession();
    private ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");

    private IPDPackingNote pdPackingNote;
    private IPDPackingNoteLine pdPackingNoteLine;
    private IPDDeliveryVariations pdDeliveryVariations;
    private IPDStandardDelivery pdStandardDelivery;
    private IPDRouteControl pdRouteControl;
    private IPDStop pdStop;

    /** Whether the notes are generated as pre-packing notes, which the linen smoothener may still reduce. */
    private boolean generatePrePackingNotes;

    public void setGeneratePrePackingNotes(boolean generatePrePackingNotes) {
        this.generatePrePackingNotes = generatePrePackingNotes;
    }

    /**
     * Generates the packing notes, in the caller's transaction.
     * @param pl the client's progress; null for none. One unit per route control (per distribution
     *        point when generating for distribution points); the process is not ended here
     * @param distributionPoints the distribution points (GENERATE_FOR_DISTRIBUTION_POINTS)
     * @param deliveryDate the delivery date of the distribution points; the route controls deliver on
     *        their driving dates
     * @param skipDepartments whether the range of packing departments is left out
     * @param routeControls the route controls (GENERATE_FOR_ROUTE_CONTROLS)
     * @param standardDeliveries whether the quantities of the standard deliveries are included, or only
     *        the open delivery variations
     * @param generationMode GENERATE_FOR_ROUTE_CONTROLS or GENERATE_FOR_DISTRIBUTION_POINTS
     * @param dialogCode the screen that asked for the generation, for the log; null for none
     * @param restrictGeneratePN 1: a distribution point with a note on the route control gets no new one
     * @param origin the origin of the notes
     * @param fromPlantDepartment, toPlantDepartment the range of the packing departments' codes; both
     *        empty for all
     * @param fromDistributionPoint, toDistributionPoint the range of the distribution points' numbers,
     *        as ten digits
     * @param splitByReference whether the variations of each reference get a note of their own
     * @param reportNotes whether each note generated is reported to the progress as a message (see
     *        PackingNoteVO.getProcessedMessage)
     * @return the notes generated, each with its id and number
     */
    public ArrayList<PackingNote> generatePackingNotesTransactionless(CallbackObject pl, long businessUnitID,
            ArrayList<DistributionPoint> distributionPoints, Date deliveryDate, Date productionDate, Time deadline,
            boolean skipDepartments, ArrayList<RouteControl> routeControls, boolean standardDeliveries, int generationMode,
            String dialogCode, int restrictGeneratePN, int origin, String fromPlantDepartment, String toPlantDepartment,
            String fromDistributionPoint, String toDistributionPoint, boolean splitByReference,
            boolean reportNotes) throws ServerArchipelException {
        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
        ArrayList<PackingNote> generated = new ArrayList<PackingNote>();
        NoteRun run = new NoteRun();
        run.productionDate = productionDate;
        run.deadline = deadline;
        run.standardDeliveries = standardDeliveries;
        run.restrict = restrictGeneratePN == 1;
        run.origin = origin;
        run.fromPlantDepartment = skipDepartments ? "" : fromPlantDepartment;
        run.toPlantDepartment = skipDepartments ? "" : toPlantDepartment;
        run.fromDistributionPoint = fromDistributionPoint;
        run.toDistributionPoint = toDistributionPoint;
        run.splitByReference = splitByReference;
        run.reportNotes = reportNotes;
        run.proxyPL = proxyPL;
        log.info("Packing notes generated for business unit " + businessUnitID
                + (dialogCode == null ? "" : " from " + dialogCode));
        if (generationMode == GENERATE_FOR_ROUTE_CONTROLS) {
            proxyPL.setNoOfUnitsBar(routeControls.size());
            for (RouteControl routeControl : routeControls) {
                RouteControl rc = pdRouteControl.loadRouteControlMinInfo(routeControl.getID());
                for (StandardDelivery sd : pdStandardDelivery.getStandardDeliveriesForDay(rc.getRoute().getID(), -1L,
                        rc.getDrivingDate().toLocalDate().getDayOfWeek().getValue())) {
                    generated.addAll(generateForStandardDelivery(run, sd, rc, rc.getDrivingDate()));
                }
                pdRouteControl.updateColumn("ROUTECONTROL", "PACKINGNOTEGENERATION", rc.getID(), Integer.valueOf(PACKING_NOTES_GENERATED));
                // the route control's packing status follows the notes it holds now
                pdRouteControl.updatePackingStatusForRouteControlAfterMovedIN_OUT_CANCEL_Stop(rc, true);
                proxyPL.incrementBar();
            }
        } else {
            proxyPL.setNoOfUnitsBar(distributionPoints.size());
            for (DistributionPoint dp : distributionPoints) {
                for (StandardDelivery sd : pdStandardDelivery.getStandardDeliveriesForDay(-1L, dp.getID(),
                        deliveryDate.toLocalDate().getDayOfWeek().getValue())) {
                    RouteControl rc = pdRouteControl.getRouteControlForRouteAndDate(sd.getRoute().getID(), deliveryDate);
                    generated.addAll(generateForStandardDelivery(run, sd, rc, deliveryDate));
                }
                proxyPL.incrementBar();
            }
        }
        return generated;
    }

    /** ROUTECONTROL.PACKINGNOTEGENERATION of a route control whose packing notes were generated. */
    private static final int PACKING_NOTES_GENERATED = 2;

    /** The settings of one generation. */
    private static class NoteRun {
        Date productionDate;
        Time deadline;
        boolean standardDeliveries;
        boolean restrict;
        int origin;
        String fromPlantDepartment;
        String toPlantDepartment;
        String fromDistributionPoint;
        String toDistributionPoint;
        boolean splitByReference;
        boolean reportNotes;
        ProxyCallbackProgressListener proxyPL;
    }

    /**
     * @param rc the route control the notes go on; null for none
     * @return the notes generated for the standard delivery's distribution point
     */
    private ArrayList<PackingNote> generateForStandardDelivery(NoteRun run, StandardDelivery sd, RouteControl rc, Date deliveryDate)
            throws ServerArchipelException {
        ArrayList<PackingNote> notes = new ArrayList<PackingNote>();
        DistributionPoint dp = sd.getDistributionPoint();
        String plantDepartment = sd.getPlantDepartment() == null ? null : sd.getPlantDepartment().getCode();
        boolean allPlantDepartments = run.fromPlantDepartment.isEmpty() && run.toPlantDepartment.isEmpty();
        if (!allPlantDepartments && plantDepartment != null
                && (plantDepartment.compareTo(run.fromPlantDepartment) < 0 || plantDepartment.compareTo(run.toPlantDepartment) > 0)) {
            return notes;
        }
        String dpNumber = String.format("%010d", Long.valueOf(dp.getDistributionPointNumber()));
        if (dpNumber.compareTo(run.fromDistributionPoint) < 0 || dpNumber.compareTo(run.toDistributionPoint) > 0) {
            return notes;
        }
        boolean hasNote = rc != null && pdPackingNote.hasPackingNote(dp.getID(), rc.getID());
        if (hasNote && run.restrict) {
            return notes;
        }
        // the lines per reference ("" for none), by product, size and finishing method
        LinkedHashMap<String, LinkedHashMap<String, PackingNoteLine>> lines = new LinkedHashMap<String, LinkedHashMap<String, PackingNoteLine>>();
        LinkedHashMap<String, ArrayList<DeliveryVariations>> variations = new LinkedHashMap<String, ArrayList<DeliveryVariations>>();
        if (run.standardDeliveries && !hasNote) {
            for (StandardDeliveryLine sdl : pdStandardDelivery.getStandardDeliveryLines(sd.getID())) {
                PackingNoteLine line = lineFor(lines, "", sdl.getProduct().getID(), sdl.getSizeDefinition().getID(),
                        sdl.getFinishingMethod().getID());
                line.setToBeDeliveredAmount(line.getToBeDeliveredAmount() + sdl.getAmount());
                line.setBundleQty(sdl.getBundleQty());
            }
        }
        for (DeliveryVariations dv : pdDeliveryVariations.getOpenDeliveryVariations(dp.getID(), deliveryDate)) {
            String reference = (run.splitByReference && dv.getReference() != null) ? dv.getReference() : "";
            PackingNoteLine line = lineFor(lines, reference, dv.getProduct().getID(), dv.getSizeDefinition().getID(),
                    dv.getFinishingMethod().getID());
            line.setToBeDeliveredAmount(line.getToBeDeliveredAmount() + dv.getAmount());
            variations.computeIfAbsent(reference, k -> new ArrayList<DeliveryVariations>()).add(dv);
        }
        Stop stop = rc == null ? null : getStop(rc, dp.getDepartment().getCustomer().getID());
        long statusNew = AppServer.getInstance().getStatusID(PackingNote.STATUS_TYPE, PackingNote.STATUS_NEW, session.getLocale());
        for (Map.Entry<String, LinkedHashMap<String, PackingNoteLine>> group : lines.entrySet()) {
            ArrayList<PackingNoteLine> noteLines = new ArrayList<PackingNoteLine>();
            for (PackingNoteLine line : group.getValue().values()) {
                if (line.getToBeDeliveredAmount() > 0) {
                    noteLines.add(line);
                }
            }
            if (noteLines.isEmpty()) {
                continue;
            }
            PackingNote note = new PackingNote();
            note.setDistributionPoint(dp);
            note.setCustomer(dp.getDepartment().getCustomer());
            note.setRouteControl(rc);
            note.setStop(stop);
            note.setStopNumber(stop == null ? 0 : stop.getStopNumber());
            note.setStatus(new Status(statusNew));
            note.setDeliveryDate(deliveryDate);
            note.setProductionDate(run.productionDate);
            note.setDeadline(run.deadline);
            note.setPlantDepartment(sd.getPlantDepartment());
            note.setOrigin(run.origin);
            note.setPrePackingNote(generatePrePackingNotes);
            note.setReference(group.getKey().isEmpty() ? null : group.getKey());
            pdPackingNote.createPackingNote(note);
            int sequence = 1;
            for (PackingNoteLine line : noteLines) {
                line.setPackingSequence(sequence++);
                pdPackingNoteLine.createPackingNoteLine(note.getID(), line);
            }
            note.setAllPackingNoteLines(noteLines);
            for (DeliveryVariations dv : variations.getOrDefault(group.getKey(), new ArrayList<DeliveryVariations>())) {
                dv.setPackingNote(note);
                dv.setProcessed(true);
                pdDeliveryVariations.storeInfo(dv);
            }
            notes.add(note);
            if (run.reportNotes) {
                run.proxyPL.setMessage(pdPackingNote.getPackingNoteVO(note.getID()).getProcessedMessage(
                        res.getString("msgPackingNoteGenerated") + " " + note.getNoteNumber()));
            }
        }
        return notes;
    }

    /**
     * @return the line of the product, size and finishing method in the reference's lines, added
     *         without amount when it isn't there yet
     */
    private static PackingNoteLine lineFor(LinkedHashMap<String, LinkedHashMap<String, PackingNoteLine>> lines, String reference,
            long productID, long sizeID, long finishingMethodID) {
        LinkedHashMap<String, PackingNoteLine> referenceLines = lines.computeIfAbsent(reference,
                k -> new LinkedHashMap<String, PackingNoteLine>());
        return referenceLines.computeIfAbsent(productID + "/" + sizeID + "/" + finishingMethodID, k -> {
            PackingNoteLine line = new PackingNoteLine();
            line.setProduct(new Product(productID));
            line.setSizeDefinition(new SizeDefinition(sizeID));
            line.setFinishingMethod(new FinishingMethod(finishingMethodID));
            return line;
        });
    }

    /**
     * @return the customer's stop on the route control; null when it has none
     */
    private Stop getStop(RouteControl rc, long customerID) throws ServerArchipelException {
        SelectionCriteria criteria = new SelectionCriteria();
        criteria.addCondition("routecontrol_id", 1, Long.valueOf(rc.getID()), 9);
        criteria.addCondition("customer_id", 1, Long.valueOf(customerID), 9);
        ArrayList<Stop> stops = pdStop.getCollection(criteria);
        return stops.isEmpty() ? null : stops.get(0);
    }

    /**
     * Generates the packing notes of the distribution points for the delivery date (see
     * generatePackingNotesTransactionless), as the counts of a Cart Assistant ask.
     * @param onlyDeliveryVariations true to generate only the open delivery variations, without
     *        the quantities of the standard deliveries
     */
    public ArrayList<PackingNote> generatePackingNotes(CallbackObject pl, long businessUnitID,
            ArrayList<DistributionPoint> distributionPoints, Date deliveryDate, Date productionDate, Time deadline,
            boolean skipDepartments, boolean onlyDeliveryVariations, int restrictGeneratePN, boolean splitByReference,
            boolean reportNotes) throws ServerArchipelException {
        return generatePackingNotesTransactionless(pl, businessUnitID, distributionPoints, deliveryDate, productionDate, deadline,
                skipDepartments, null, !onlyDeliveryVariations, GENERATE_FOR_DISTRIBUTION_POINTS, null, restrictGeneratePN, 0, "", "",
                "0000000000", "9999999999", splitByReference, reportNotes);
    }

    /**
     * Creates the route control of the route for the driving date, in the plant of the session's
     * business unit.
     */
    public RouteControl createNewRouteControl(Session session, IPDRouteControl pdRouteControl, Route route, Date drivingDate)
            throws ServerArchipelException {
        RouteControl routeControl = new RouteControl();
        routeControl.setRoute(route);
        routeControl.setPlant(session.getCurrentBusinessUnit().getPlant());
        routeControl.setDrivingDate(drivingDate);
        routeControl.setOriginalDrivingDate(drivingDate);
        pdRouteControl.create(routeControl);
        return routeControl;
    }
}
