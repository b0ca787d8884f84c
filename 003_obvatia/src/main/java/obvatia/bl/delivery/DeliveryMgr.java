/*
 * A Spring prototype-scoped manager whose public methods mostly pass their arguments to
 * persistence objects (packing notes, packing note lines, route controls, garment orders,
 * weighings) or to beans fetched through Main.getBean. Weighings are found in two steps. First,
 * one SQL join turns customer, department, distribution point and category numbers into link ids.
 * Then the weighing is matched on those ids, the date and a business unit. Long-running methods
 * wrap a ProxyCallbackProgressListener, calling startProcess before the work and endProcess in a
 * finally block. Untyped lists from the client become id lists through getIDs.
 */
package obvatia.bl.delivery;

import obvatia.bl.GenericManager;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.WeighingCategoryLink;
import obvatia.bl.session.AppServer;
import obvatia.callback.CallbackObject;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.delivery.IPDWeighingHistory;
import obvatia.dal.garment.IPDGarmentOrder;
import obvatia.dto.delivery.DTOLinenSmoothenerQuantities;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of deliveries, packing notes and stock counts of deliveries.
 */
@Service
@Scope("prototype")
public class DeliveryMgr extends GenericManager implements IDeliveryMgr {

    /**
     * Records the counts of notes finalized and of orders linked.
     */
    private static final Logger log = Logger.getLogger(DeliveryMgr.class);

    /**
     * Weighing persistence: getUnique gives the one weighing for the link ids, date and business
     * unit, or null when there is none.
     */
    private IPDWeighingHistory pdWeighingHistory;

    /**
     * Finds the weighing of a customer's department and distribution point in a weighing category
     * on a date, in the session's business unit.
     * @return the weighing, or a new one without weights for these when none is recorded
     * @throws ServerArchipelException NoDataFoundException when the customer, its department, the
     *         department's distribution point or the weighing category is unknown
     */
    public WeighingHistory getWeighingHistory(long customerNumber, long departmentNumber, long distributionPointNumber,
            String weighingCategoryCode, Date weighingDate) throws ServerArchipelException {
        // This blank weighing is the result when nothing is recorded, once its link ids and date
        // are filled in below.
        WeighingHistory weighing = new WeighingHistory();
        weighing.fillDefaultValues();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // One join resolves all four numbers. The department must belong to the customer and
            // the distribution point to the department, while the category is matched by code
            // alone. Only the first matching row is read.
            stmt = Transaction.getConnection().prepareStatement(
                    "select cl.customer_link_id, dl.department_link_id, dpl.distributionpoint_link_id, wcat.weighingcategory_link_id"
                    + " from CUSTOMER_LINK cl, DEPARTMENT_LINK dl, DISTRIBUTIONPOINT_LINK dpl, WEIGHINGCATEGORY_LINK wcat"
                    + " where cl.customernumber = ? and dl.customer_link_id = cl.customer_link_id and dl.departmentnumber = ?"
                    + " and dpl.department_link_id = dl.department_link_id and dpl.distributionpointnumber = ? and wcat.code = ?");
            stmt.setLong(1, customerNumber);
            stmt.setLong(2, departmentNumber);
            stmt.setLong(3, distributionPointNumber);
            stmt.setString(4, weighingCategoryCode);
            rs = stmt.executeQuery();
            // No row means that one of the four is unknown or that they do not belong together.
            // The message lists all four, for example "12 / 3 / 1 / A".
            if (!rs.next())
                throw new NoDataFoundException(ABSResourceBundle.getBundle("ServerMessages_Res").getString("msgWeighingUnknown"),
                        customerNumber + " / " + departmentNumber + " / " + distributionPointNumber + " / " + weighingCategoryCode);
            weighing.setCustomerLink(new CustomerLink(rs.getLong(1)));
            weighing.setDepartmentLink(new DepartmentLink(rs.getLong(2)));
            weighing.setDistributionPointLink(new DistributionPointLink(rs.getLong(3)));
            weighing.setWeighingCategoryLink(new WeighingCategoryLink(rs.getLong(4)));
        } catch (Exception ex) {
            // Any failure, the NoDataFoundException above included, goes to the handler with the
            // context "Weighing".
            ExceptionHandlerServer.handle(ex, "Weighing");
        } finally {
            // Runs in finally, so the result set and statement are closed whether the lookup
            // succeeds or throws.
            DbUtils.close(rs, stmt);
        }
        weighing.setWeighingDate(weighingDate);
        // The match uses the session's current business unit. A recorded weighing is returned as
        // stored, so the date given only reaches the blank one.
        WeighingHistory recorded = (WeighingHistory) pdWeighingHistory.getUnique(weighing.getCustomerLink().getID(),
                weighing.getDepartmentLink().getID(), weighing.getDistributionPointLink().getID(),
                weighing.getWeighingCategoryLink().getID(), weighingDate,
                AppServer.getCurrentSession().getCurrentBusinessUnit().getID());
        return recorded != null ? recorded : weighing;
    }

    /**
     * Records a weighing: it takes the place of the weighing of the same customer, department,
     * distribution point, category, date and process business unit, or is added. The year, week
     * (ISO weeks) and day number (1 Monday to 7 Sunday) follow from the date; the process business
     * unit is the session's unless one is given, the invoice business unit the process one.
     * @return the weighing recorded, with its id
     */
    public WeighingHistory recordWeighing(WeighingHistory weighing) throws ServerArchipelException {
        // ISO week fields. A Friday early in January that falls in the last ISO week of the old
        // year gets that old year, week 52 or 53, and day 5, so the year can differ from the
        // calendar year.
        LocalDate date = weighing.getWeighingDate().toLocalDate();
        weighing.setYear(date.get(IsoFields.WEEK_BASED_YEAR));
        weighing.setWeek(date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
        weighing.setDayNumber(date.getDayOfWeek().getValue());
        // The order matters: the process unit is defaulted first, because the invoice unit's
        // default reads it.
        if (weighing.getProcessBusinessUnit() == null)
            weighing.setProcessBusinessUnit(AppServer.getCurrentSession().getCurrentBusinessUnit());
        if (weighing.getInvoiceBusinessUnit() == null)
            weighing.setInvoiceBusinessUnit(weighing.getProcessBusinessUnit());
        // Matched on the process business unit, unlike getWeighingHistory, which uses the
        // session's unit. So a weighing given for another unit only meets that unit's record.
        WeighingHistory recorded = (WeighingHistory) pdWeighingHistory.getUnique(weighing.getCustomerLink().getID(),
                weighing.getDepartmentLink().getID(), weighing.getDistributionPointLink().getID(),
                weighing.getWeighingCategoryLink().getID(), weighing.getWeighingDate(),
                weighing.getProcessBusinessUnit().getID());
        if (recorded == null) {
            genericCreate(weighing);
        } else {
            // Taking the recorded id makes genericUpdate target that row instead of creating a
            // second weighing for the same key.
            weighing.setID(recorded.getID());
            genericUpdate(weighing);
        }
        return weighing;
    }

    /**
     * @return the weights report's rows: per customer number (per department link id when
     *         showDepartments is set) and weighing category link id, the clean and the soil weight
     *         over the ranges (bounds included); see IPDWeighingHistory.getWeightsForReport
     */
    @SuppressWarnings("unchecked")
    public ArrayList<ReportParam> getWeightsForReport(long minCust, long maxCust, long minDep, long maxDep, String minWCat,
            String maxWCat, Date minDate, Date maxDate, boolean showDepartments) throws ServerArchipelException {
        return pdWeighingHistory.getWeightsForReport(minCust, maxCust, minDep, maxDep, minWCat, maxWCat, minDate, maxDate,
                showDepartments);
    }

    /**
     * Packing note persistence: loads, processes and lists notes, and answers the
     * delivered-amount, wiper-box and bag-tag queries.
     */
    private IPDPackingNote pdPackingNote;

    public Hashtable<Integer, Integer> getDeliveredAmountsPerWeek(long customerID, long deptID, String prodCode, String sizeCode,
            long distribPointID, int year) throws ServerArchipelException {
        return pdPackingNote.getDeliveredAmountsPerWeek(customerID, deptID, prodCode, sizeCode, distribPointID, year);
    }

    /**
     * The RecalculateTruckLoad bean does the work with the client listener wrapped in a proxy. A
     * ServerArchipelException is rethrown unchanged; any other exception goes to
     * ExceptionHandlerServer.
     */
    public void recalculateTruckLoad(CallbackObject pl, ArrayList routes) throws ServerArchipelException {
        try {
            Main.getBean(RecalculateTruckLoad.class).recalculateTruckLoad(new ProxyCallbackProgressListener(pl), routes);
        } catch (ServerArchipelException ex) {
            throw ex;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        }
    }

    /**
     * Packing note line persistence: reading lines, setting delivered amounts and adding soil
     * count differences.
     */
    private IPDPackingNoteLine pdPackingNoteLine;
    /**
     * Route control persistence: minimal loading, finding route controls of notes, and the
     * PACKINGSTATUS update.
     */
    private IPDRouteControl pdRouteControl;
    private IPDGarmentOrder pdGarmentOrder;

    /**
     * @return the ids of the route controls (RouteControl) or of the notes (PackingNoteVO, PackingNote
     *         or their progress messages)
     */
    private static ArrayList<Long> getIDs(ArrayList objects, boolean routeControls) {
        // Elements are cast one by one, so a wrong element stops the loop with a
        // ClassCastException. An empty list gives an empty id list, and ids keep the list order.
        ArrayList<Long> ids = new ArrayList<Long>();
        for (Object o : objects) {
            // For notes, each element goes through PackingNoteVO.extractVO first, so any of the
            // accepted note forms yields its id.
            ids.add(Long.valueOf(routeControls ? ((RouteControl) o).getID() : PackingNoteVO.extractVO(o).getID()));
        }
        return ids;
    }

    public void generatePackingNotes(CallbackObject pl, long plantID, long businessUnitID, long deliveryDate, ArrayList routes,
            String fromPlantDepartment, String toPlantDepartment, long productionDate, long deadline, boolean skipDepartments,
            String dialogCode, int restrictGeneratePN, boolean generatePrePackingNotes, boolean splitByReference)
            throws ServerArchipelException {
        // Checked before startProcess, so a rejected call never opens a progress display that
        // would need closing.
        if (routes == null || routes.isEmpty())
            throw new ServerArchipelException(ABSResourceBundle.getBundle("ServerMessages_Res").getString("msgNoRoutesSelected"));
        // Every route is cast to RouteControl here, so a wrong element fails before the progress
        // starts.
        ArrayList<RouteControl> routeControls = new ArrayList<RouteControl>();
        for (Object route : routes)
            routeControls.add((RouteControl) route);
        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
        proxyPL.startProcess();
        try {
            PackingNoteGenerator packingNoteGenerator = Main.getBean(PackingNoteGenerator.class);
            // Set on the generator before the generation call, which runs with the flag as set
            // here.
            packingNoteGenerator.setGeneratePrePackingNotes(generatePrePackingNotes);
            // The raw callback pl is passed here, not proxyPL. The dates arrive as longs and go
            // through ABSUtil.fromLongToDate. The deadline long becomes a java.sql.Time by the
            // milliseconds that Time(long) takes.
            packingNoteGenerator.generatePackingNotesTransactionless(pl, businessUnitID, null, ABSUtil.fromLongToDate(deliveryDate),
                    ABSUtil.fromLongToDate(productionDate), new Time(deadline), skipDepartments, routeControls, true,
                    PackingNoteGenerator.GENERATE_FOR_ROUTE_CONTROLS, dialogCode, restrictGeneratePN, 0, fromPlantDepartment,
                    toPlantDepartment, "", "ZZZZZZZZZZ", splitByReference, true);
        } finally {
            // In finally, so the client's progress display is closed even when generation throws.
            proxyPL.endProcess(AppServer.getCurrentSession());
        }
    }

    public ArrayList getPackingNotesForRouteControls(ArrayList routes, String fromPlantDepartment, String toPlantDepartment,
            boolean excludeCancelled) throws ServerArchipelException {
        // Route controls are reduced to ids; the department range and the cancel flag pass on
        // unchanged.
        return pdPackingNote.getPackingNotesForRouteControls(getIDs(routes, true), fromPlantDepartment, toPlantDepartment, excludeCancelled);
    }

    public boolean hasAnyLinesNotBulk(long packingNoteID) throws ServerArchipelException {
        return pdPackingNoteLine.hasAnyLinesNotBulk(packingNoteID);
    }

    public boolean packingNoteContainsWiperBox(long packingNoteID) throws ServerArchipelException {
        return pdPackingNote.packingNoteContainsWiperBox(packingNoteID);
    }

    public ArrayList getBagTagsForPackingNotes(ArrayList packingNoteIDs, boolean includeExtraBags) throws ServerArchipelException {
        return pdPackingNote.getBagTagsForPackingNotes(packingNoteIDs, includeExtraBags);
    }

    public void automaticReplacementUnitex(ArrayList routes) throws ServerArchipelException {
        // One call per route control, in the order given.
        for (Long routeControlID : getIDs(routes, true))
            pdPackingNoteLine.addSoilCountDifferences(routeControlID.longValue());
    }

    public void processDeliveryNotes(CallbackObject pl, ArrayList notes, Plant plant, boolean onlyInProgress, Long employeeID,
            int packingStatus) throws ServerArchipelException {
        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
        proxyPL.startProcess();
        try {
            // The bar counts every note given, because incrementBar runs for skipped notes too.
            proxyPL.setNoOfUnitsBar(notes.size());
            // The PACKED status id is looked up once, in the session locale, and given to each
            // note processed.
            long statusProcessed = AppServer.getInstance().getStatusID(PackingNote.STATUS_TYPE, PackingNote.STATUS_PACKED,
                    AppServer.getCurrentSession().getLocale());
            ArrayList<Long> processed = new ArrayList<Long>();
            for (Long packingNoteID : getIDs(notes, false)) {
                PackingNote note = pdPackingNote.loadPackingNote(packingNoteID.longValue());
                // A note that cannot be loaded gets a null status and so is skipped.
                String status = note == null ? null : note.getStatus().getCode();
                // With onlyInProgress set, only IN_PROGRESS notes are processed; otherwise NEW
                // notes are processed as well. Any other status is skipped.
                boolean toProcess = onlyInProgress ? PackingNote.STATUS_IN_PROGRESS.equals(status)
                        : PackingNote.STATUS_NEW.equals(status) || PackingNote.STATUS_IN_PROGRESS.equals(status);
                if (toProcess) {
                    // a note nobody packed yet delivers what it asks for; one being packed what was packed
                    if (PackingNote.STATUS_NEW.equals(status)) {
                        for (PackingNoteLine line : pdPackingNoteLine.getLinesOfPackingNote(note.getID(),
                                AppServer.getCurrentSession().getSysUserProfile().getLanguage())) {
                            // For example, a line asking 20 with 2 scanned bundles is stored as 20
                            // delivered with 2 bundles. Lines are read in the user's language.
                            pdPackingNoteLine.updateDeliveredAmount(line.getID(), line.getToBeDeliveredAmount(), line.getScannedBundles());
                        }
                    }
                    pdPackingNote.processPackingNote(note.getID(), statusProcessed, employeeID);
                    // Only notes actually processed are collected, so only their route controls
                    // get the packing status.
                    processed.add(packingNoteID);
                }
                proxyPL.incrementBar();
            }
            // A packingStatus of -1 leaves the route controls alone. Otherwise each route control
            // id returned for the processed notes gets PACKINGSTATUS set to it.
            if (packingStatus != -1) {
                for (Long routeControlID : pdRouteControl.getRouteControlIDsOfPackingNotes(processed))
                    pdRouteControl.updateColumn("ROUTECONTROL", "PACKINGSTATUS", routeControlID.longValue(), Integer.valueOf(packingStatus));
            }
            // A null plant logs an empty code instead of failing.
            log.info(processed.size() + " delivery notes of plant " + (plant == null ? "" : plant.getCode()) + " finalized");
        } finally {
            proxyPL.endProcess(AppServer.getCurrentSession());
        }
    }

    public PackingNote getPackingNote(long packingNoteID, boolean withLines, boolean withContainers, boolean withRouteControl)
            throws ServerArchipelException {
        // An unknown id gives null rather than an exception.
        PackingNote note = pdPackingNote.loadPackingNote(packingNoteID);
        if (note == null)
            return null;
        if (withLines)
            note.setAllPackingNoteLines(pdPackingNoteLine.getLinesOfPackingNote(packingNoteID,
                    AppServer.getCurrentSession().getSysUserProfile().getLanguage()));
        // Without withContainers, any containers the loaded note holds are replaced by an empty
        // list; lines are loaded only when withLines is set.
        if (!withContainers)
            note.setAllPNContainers(new ArrayList<PackingNoteContainer>());
        // When asked for and present, the route control is replaced by a minimal-info reload of
        // the same id.
        if (withRouteControl && note.getRouteControl() != null)
            note.setRouteControl(pdRouteControl.loadRouteControlMinInfo(note.getRouteControl().getID()));
        return note;
    }

    public ArrayList getPackingNotesForPrintingPackers(ArrayList notes) throws ServerArchipelException {
        return pdPackingNote.getPackingNotesWithRoute(getIDs(notes, false));
    }

    public void linkOrdersToRouteStatusControl(CallbackObject pl, ArrayList routeControlIDs, String dialogCode)
            throws ServerArchipelException {
        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
        proxyPL.startProcess();
        try {
            int linked = pdGarmentOrder.linkOrdersToRouteControls(routeControlIDs);
            // The count of orders linked is shown to the client and logged; a null dialogCode is
            // left out of the log.
            proxyPL.setMessage(ABSResourceBundle.getBundle("ServerMessages_Res").getString("msgOrdersLinked") + " " + linked);
            log.info(linked + " orders linked to route controls " + routeControlIDs + (dialogCode == null ? "" : " from " + dialogCode));
        } finally {
            proxyPL.endProcess(AppServer.getCurrentSession());
        }
    }

    public List<Long> reduceQuantitiesForLinenSmoothener(CallbackObject pl, ArrayList<Long> packingNoteIDs,
            ArrayList<DTOLinenSmoothenerQuantities> enteredQuantities, String dialogCode) throws ServerArchipelException {
        // The bean's result is copied into a new ArrayList, whatever list type the processor
        // returns.
        return new ArrayList<Long>(Main.getBean(LinenSmoothenerProcessing.class).reduceQuantitiesForLinenSmoothener(pl, packingNoteIDs,
                enteredQuantities, dialogCode));
    }
}
