package obvatia.bl.scan;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.ResValSchemeDefinition;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.session.AppServer;
import obvatia.dal.SQLQueries;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.scan.IPDScan;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Scans of unique items as one job makes them: the items are added first, then each scan moves an
 * item and records its scan. An item out at a customer is in stay type 1 number 23 (issued).
 */
@Service
@Scope("prototype")
public class ScanProcedures {

    private IPDUniqueItem pdUniqueItem;
    private IPDScan pdScan;
    private IPDPackingNote pdPackingNote;
    private IPDPackingNoteLine pdPackingNoteLine;
    private obvatia.dal.garment.IPDWearerInventory pdWearerInventory;

    private PlantProcess plantProcess;
    private final Map<Long, UniqueItem> uniqueItems = new HashMap<Long, UniqueItem>();

    /**
     * Begins a job of scans.
     * @param plantProcess the scheduled process the scans are made for; null for a user's scans
     */
    public void initialize(PlantProcess plantProcess) {
        this.plantProcess = plantProcess;
        uniqueItems.clear();
    }

    /**
     * Adds a unique item, loaded, that the job scans.
     */
    public void addUI(UniqueItem uniqueItem) {
        uniqueItems.put(uniqueItem.getID(), uniqueItem);
    }

    /**
     * Scans a unique item out to a customer on a packing note: the item goes into the given stay (by
     * default issued), to the customer and the note's distribution point, and leaves its hive
     * location; its scan names the note's route unless a route is given.
     * @param uniqueItemID an item added to the job
     * @param messages where the refusals go when silent
     * @param checkCustomer whether the item must belong to the customer
     * @param customerID the customer it goes to
     * @param packingNoteLine the line it is delivered on
     * @param allowIssued whether an item already issued may be scanned out again
     * @param transactionTypeID the kind of scan
     * @param countDelivered whether the line counts the item as delivered
     * @param route the route of the scan; null for that of the note's route control
     * @param stay the stay the item goes into; null for issued
     * @param scanTimestamp the time of the scan; null for now
     * @param scanStation what scanned; null for the session's workstation (or the plant process)
     * @param packingNoteID the note the line belongs to
     * @param updateItem whether the item itself moves (else only its scan is recorded)
     * @param silent whether a refusal goes to messages (and the item isn't scanned) instead of
     *            being thrown
     * @throws ScanException when the item is refused and the scan isn't silent
     */
    public void processOutScanOnDeliveryNote(long uniqueItemID, ArrayList<String> messages, boolean checkCustomer, long customerID,
            PackingNoteLine packingNoteLine, boolean allowIssued, long transactionTypeID, boolean countDelivered, Route route, Stay stay,
            Timestamp scanTimestamp, String scanStation, long packingNoteID, boolean updateItem, boolean silent)
            throws ServerArchipelException, ScanException {
        UniqueItem uniqueItem = uniqueItems.get(uniqueItemID);
        long issuedStayID = AppServer.getInstance().getStayID(1, 23, AppServer.getCurrentSession().getLocale());
        String refusal = null;
        if (uniqueItem == null) {
            refusal = "Unique item " + uniqueItemID + " is not one of the job's items";
        } else if (checkCustomer && (uniqueItem.getRelatedCustomer() == null || uniqueItem.getRelatedCustomer().getID() != customerID)) {
            refusal = "Unique item " + uniqueItem.getPrimaryID() + " does not belong to customer " + customerID;
        } else if (!allowIssued && uniqueItem.getStay() != null && uniqueItem.getStay().getID() == issuedStayID) {
            refusal = "Unique item " + uniqueItem.getPrimaryID() + " is out at a customer already";
        }
        if (refusal != null) {
            if (!silent) {
                throw new ScanException(refusal);
            }
            messages.add(refusal);
            return;
        }

        PackingNote packingNote = pdPackingNote.getPackingNoteForOutScan(packingNoteID);
        Stay outStay = stay != null ? stay : new Stay(issuedStayID);
        Timestamp time = scanTimestamp != null ? scanTimestamp : new Timestamp(System.currentTimeMillis());
        Date day = new Date(time.getTime());

        Scan scan = new Scan();
        scan.setBusinessUnit(uniqueItem.getBusinessUnit());
        scan.setPrimaryID(uniqueItem.getPrimaryID());
        scan.setUniqueItemLink(new UniqueItemLink(uniqueItem.getID()));
        scan.setSecondaryID(uniqueItem.getSecondaryID());
        scan.setCustomerLink(new CustomerLink(customerID));
        scan.setProductLink(uniqueItem.getProduct() == null ? null : new ProductLink(uniqueItem.getProduct().getID()));
        scan.setSizeDefinitionLink(uniqueItem.getSizeDefinition() == null ? null : new SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()));
        scan.setStay(outStay);
        scan.setPrevStay(uniqueItem.getStay());
        if (scanStation != null) {
            scan.setScanStation(scanStation);
        } else if (plantProcess != null) {
            scan.setScanStation("PP" + plantProcess.getID());
        } else {
            scan.setScanStation(AppServer.getCurrentSession().getWorkstationCode());
        }
        scan.setStatus(uniqueItem.getStatus());
        scan.setIssueDate(day);
        scan.setTransactionType(new TransactionType(transactionTypeID));
        scan.setRoute(route != null ? route : packingNote.getRouteControl() == null ? null : packingNote.getRouteControl().getRoute());
        scan.setCustomerOwned(uniqueItem.isCustomerOwned());
        scan.setQualityGrade(uniqueItem.getUniqueItemFixedInfo() == null ? null : uniqueItem.getUniqueItemFixedInfo().getQualityGrade());
        scan.setYear(ABSUtil.getYearNumberOfWeek(day));
        scan.setWeek(ABSUtil.getWeekNumber(day));
        scan.setDayNo(ABSUtil.getABSDayOfWeek(day));
        scan.setScanTimestamp(time);
        pdScan.create(scan);

        if (updateItem) {
            uniqueItem.setPrevStay(uniqueItem.getStay());
            uniqueItem.setStay(outStay);
            uniqueItem.setStayChangeDate(time);
            uniqueItem.setLastScanDate(time);
            uniqueItem.setCustomer(new Customer(customerID));
            uniqueItem.setDistributionPoint(packingNote.getDistributionPoint());
            uniqueItem.setActiveStockLocation(null);
            pdUniqueItem.storeInfo(uniqueItem);
        }
        if (countDelivered) {
            pdPackingNoteLine.increaseDeliveredAmount(packingNoteLine.getID(), 1);
        }
    }

    /**
     * The residual value of an item whose scheme counts the actual weeks in use (calculation basis
     * 3): the part of the replacement price that the scheme's definition for those weeks leaves.
     * The weeks in use are the days in circulation before the last issue plus the days from the last
     * issue to the end date, in weeks.
     * @param rvs              the item's residual value scheme, with its definitions
     * @param ui               the item, with its fixed info
     * @param replacementPrice the item's replacement price
     * @param endDate          the day up to which the weeks are counted; null for today
     * @param roundUp          whether a week begun counts as a whole week (else only whole weeks count)
     * @return element 0: the residual value as an amount (0 when no definition holds the weeks);
     *         element 1: the residual value in percent of that amount, 100, or 0 when the amount is 0
     */
    public ArrayList<Double> calculateResidualValueActualWeeksInUse(ResidualValueScheme rvs, UniqueItem ui, double replacementPrice, Date endDate,
            boolean roundUp) {
        UniqueItemFixedInfo fixedInfo = ui.getUniqueItemFixedInfo();
        int days = 0;
        if (fixedInfo != null) {
            days = fixedInfo.getDaysInCircPrevIssue()
                    + ABSUtil.getDaysBetween(fixedInfo.getLastIssueDate(), endDate == null ? new Date(System.currentTimeMillis()) : endDate);
        }
        int weeks = (int) (roundUp ? Math.ceil(days / 7.0) : Math.floor(days / 7.0));
        ResValSchemeDefinition definition = rvs.getProperDefinition(weeks);
        double value = definition == null ? 0 : replacementPrice * definition.getCalculatedValue(weeks) / 100;
        ArrayList<Double> result = new ArrayList<Double>();
        result.add(value);
        result.add(value > 0 ? 100.0 : 0.0);
        return result;
    }

    /**
     * Records in the wearer's inventory a scan of the wearer's item: the item's line (created for its
     * wearer, product, size and finishing method when the item has none) is charged on the product
     * list line, with the kind of the change and its day.
     * @param ui the item; only a wearer's item (UniqueItemNonPool) with a wearer is recorded
     * @param plpcID the customer's product list line of the item
     * @param mutationType the kind of the change (2 a garment returned or replaced on the route)
     * @param date the day of the change
     */
    public void createOrUpdateWearerInventory(UniqueItem ui, long plpcID, int mutationType, Date date) throws ServerArchipelException {
        if (!(ui instanceof UniqueItemNonPool)) {
            return;
        }
        UniqueItemNonPool uinp = (UniqueItemNonPool) ui;
        long wearerInventoryID = uinp.getWearerInventory() == null ? 0L : uinp.getWearerInventory().getID();
        if (wearerInventoryID <= 0) {
            if (uinp.getWearerEmployment() == null) {
                return;
            }
            long wearerID = uinp.getWearerEmployment().getID();
            long finishingMethodID = ui.getFinishingMethod() == null ? 0L : ui.getFinishingMethod().getID();
            wearerInventoryID = pdWearerInventory.getWearerInventoryID(wearerID, ui.getProduct().getID(), ui.getSizeDefinition().getID(),
                    finishingMethodID);
            if (wearerInventoryID <= 0) {
                wearerInventoryID = pdWearerInventory.create(wearerID, ui.getProduct().getID(), ui.getSizeDefinition().getID(), finishingMethodID);
            }
        }
        pdWearerInventory.updateMutation(wearerInventoryID, plpcID, mutationType, date);
    }

    /** The transaction type of a garment dispenser's out-scan: the garment given to the wearer. */
    public static final long TRANSACTIONTYPE_GD_OUTSCAN = 2L;
    /** The transaction type of a garment dispenser's in-scan: the garment taken back from the wearer. */
    public static final long TRANSACTIONTYPE_GD_INSCAN = 1L;
    /** The transaction type of a garment taken out of circulation as rag. */
    public static final long TRANSACTIONTYPE_RAG = 74L;

    private obvatia.dal.scan.IPDDeliveryScan pdDeliveryScan;
    private obvatia.dal.garment.IPDWearerEmployment pdWearerEmployment;

    /**
     * @param plantProcess the scheduled process the scans are made for; null for a user's scans
     */
    public void setPlantProcess(PlantProcess plantProcess) {
        this.plantProcess = plantProcess;
    }

    private String getScanStation() {
        return plantProcess != null ? "PP" + plantProcess.getID() : AppServer.getCurrentSession().getWorkstationCode();
    }

    private long getUIStatusID(String code) throws ServerArchipelException {
        return AppServer.getInstance().getStatusID("UI", code, AppServer.getCurrentSession().getLocale());
    }

    /**
     * Checks that a garment dispenser may give the item out: it is not written off and not out at
     * the customer already.
     * @throws ScanException when it may not
     */
    public void getUniqueItemForOutScan(UniqueItem uniqueItem, ScheduledProcessLogFile log) throws ServerArchipelException, ScanException {
        long issuedStayID = AppServer.getInstance().getStayID(1, 23, AppServer.getCurrentSession().getLocale());
        if (uniqueItem.getStatus() != null && uniqueItem.getStatus().getID() == getUIStatusID("90"))
            throw new ScanException("Unique item " + uniqueItem.getPrimaryID() + " is written off");
        if (uniqueItem.getStay() != null && uniqueItem.getStay().getID() == issuedStayID)
            throw new ScanException("Unique item " + uniqueItem.getPrimaryID() + " is out at a customer already");
    }

    /**
     * Checks that a garment dispenser may take the item back: it is in circulation.
     * @throws ScanException when it may not
     */
    public void getUniqueItemForInScan(UniqueItem uniqueItem, ScheduledProcessLogFile log) throws ServerArchipelException, ScanException {
        if (uniqueItem.getStatus() == null || uniqueItem.getStatus().getID() != getUIStatusID("20"))
            throw new ScanException("Unique item " + uniqueItem.getPrimaryID() + " is not in circulation");
    }

    private Scan newScan(UniqueItem uniqueItem, BusinessUnit businessUnit, Timestamp time, long transactionTypeID, Stay stay) {
        Date day = new Date(time.getTime());
        Scan scan = new Scan();
        scan.setBusinessUnit(businessUnit);
        scan.setPrimaryID(uniqueItem.getPrimaryID());
        scan.setSecondaryID(uniqueItem.getSecondaryID());
        scan.setUniqueItemLink(new UniqueItemLink(uniqueItem.getID()));
        scan.setCustomerLink(uniqueItem.getCustomer() == null ? null : new CustomerLink(uniqueItem.getCustomer().getID()));
        scan.setProductLink(uniqueItem.getProduct() == null ? null : new ProductLink(uniqueItem.getProduct().getID()));
        scan.setSizeDefinitionLink(uniqueItem.getSizeDefinition() == null ? null : new SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()));
        scan.setStay(stay);
        scan.setPrevStay(uniqueItem.getStay());
        scan.setScanStation(getScanStation());
        scan.setStatus(uniqueItem.getStatus());
        scan.setIssueDate(day);
        scan.setTransactionType(new TransactionType(transactionTypeID));
        scan.setCustomerOwned(uniqueItem.isCustomerOwned());
        scan.setQualityGrade(uniqueItem.getUniqueItemFixedInfo() == null ? null : uniqueItem.getUniqueItemFixedInfo().getQualityGrade());
        scan.setYear(ABSUtil.getYearNumberOfWeek(day));
        scan.setWeek(ABSUtil.getWeekNumber(day));
        scan.setDayNo(ABSUtil.getABSDayOfWeek(day));
        scan.setScanTimestamp(time);
        return scan;
    }

    /**
     * Records the garment dispenser's out-scan of the item to the wearer's employment: a scan of
     * type TRANSACTIONTYPE_GD_OUTSCAN into the stay issued (1/23), and, with updateItem, the item
     * issued to the wearer (in circulation, its last issue date the scan's day).
     */
    public void processGDOutScan(UniqueItem uniqueItem, boolean updateItem, BusinessUnit businessUnit, Timestamp time, long wearerEmploymentID)
            throws ServerArchipelException {
        Stay issued = new Stay(AppServer.getInstance().getStayID(1, 23, AppServer.getCurrentSession().getLocale()));
        Scan scan = newScan(uniqueItem, businessUnit, time, TRANSACTIONTYPE_GD_OUTSCAN, issued);
        scan.setWearerEmploymentLink(wearerEmploymentID > 0 ? new WearerEmploymentLink(wearerEmploymentID) : null);
        pdScan.create(scan);
        if (updateItem) {
            uniqueItem.setStatus(new Status(getUIStatusID("20")));
            uniqueItem.setPrevStay(uniqueItem.getStay());
            uniqueItem.setStay(issued);
            uniqueItem.setStayChangeDate(time);
            uniqueItem.setLastScanDate(time);
            pdUniqueItem.storeInfo(uniqueItem);
            SQLQueries.update("update UNIQUEITEMFIXEDINFO set lastissuedate = ? where uniqueitem_id = ?", new Date(time.getTime()),
                    uniqueItem.getID());
            if (wearerEmploymentID > 0)
                SQLQueries.update("update UNIQUEITEM set lastwearer_id = ? where uniqueitem_id = ?", wearerEmploymentID, uniqueItem.getID());
        }
    }

    /**
     * Records the garment dispenser's in-scan of the item: a scan of type TRANSACTIONTYPE_GD_INSCAN
     * at the business unit, and the item's last in-scan date.
     */
    public void processGDInScan(UniqueItem uniqueItem, BusinessUnit businessUnit, Timestamp time) throws ServerArchipelException {
        pdScan.create(newScan(uniqueItem, businessUnit, time, TRANSACTIONTYPE_GD_INSCAN, uniqueItem.getStay()));
        SQLQueries.update("update UNIQUEITEM set lastinscandate = ? where uniqueitem_id = ?", time, uniqueItem.getID());
    }

    /**
     * Records the delivery of the wearer's item to the distribution point of the employment before
     * it goes back to stock.
     */
    public void createDeliveryScanBeforeReturnToStockUniqueItem(UniqueItemNonPool uniqueItem, long wearerEmploymentID)
            throws ServerArchipelException {
        obvatia.bl.garment.WearerEmployment we = new obvatia.bl.garment.WearerEmployment(wearerEmploymentID);
        pdWearerEmployment.loadJustInfo(we);
        DeliveryScan deliveryScan = new DeliveryScan();
        deliveryScan.setUniqueItemLink(new UniqueItemLink(uniqueItem.getID()));
        deliveryScan.setCustomerLink(uniqueItem.getCustomer() == null ? null : new CustomerLink(uniqueItem.getCustomer().getID()));
        deliveryScan.setDistributionPointLink(we.getDistributionPoint() == null ? null
                : new obvatia.bl.customer.DistributionPointLink(we.getDistributionPoint().getID()));
        deliveryScan.setProductLink(uniqueItem.getProduct() == null ? null : new ProductLink(uniqueItem.getProduct().getID()));
        deliveryScan.setSizeDefinitionLink(uniqueItem.getSizeDefinition() == null ? null
                : new SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()));
        deliveryScan.setFinishingMethod(uniqueItem.getFinishingMethod());
        deliveryScan.setWearerEmploymentLink(new WearerEmploymentLink(wearerEmploymentID));
        deliveryScan.setBusinessUnit(uniqueItem.getBusinessUnit());
        deliveryScan.setPreviousStay(uniqueItem.getStay());
        deliveryScan.setScanStation(getScanStation());
        deliveryScan.setScanTimeStamp(new Timestamp(System.currentTimeMillis()));
        deliveryScan.setFromStock(false);
        pdDeliveryScan.create(deliveryScan);
    }

    /**
     * Takes the item out of circulation as rag: status written off (UI 90), a RAGGEDITEM record of
     * its ID codes, business unit, wearer and reason, and a scan of it.
     * @param chargeCustomer whether the customer is charged for the item
     * @param ragReason the rag reason recorded
     * @param reasonCode the reason code of the scan
     */
    public void ragUniqueItem(boolean chargeCustomer, UniqueItem uniqueItem, SizeDefinition sizeDefinition, int residualValue,
            int replacementValue, int washings, ReasonCode ragReason, String remark, Timestamp time, ReasonCode reasonCode)
            throws ServerArchipelException {
        Timestamp when = time != null ? time : new Timestamp(System.currentTimeMillis());
        Scan scan = newScan(uniqueItem, uniqueItem.getBusinessUnit(), when, TRANSACTIONTYPE_RAG, uniqueItem.getStay());
        scan.setReasonCode(reasonCode);
        pdScan.create(scan);
        uniqueItem.setStatus(new Status(getUIStatusID("90")));
        uniqueItem.setLastScanDate(when);
        pdUniqueItem.storeInfo(uniqueItem);
        Long wearerID = uniqueItem instanceof UniqueItemNonPool && ((UniqueItemNonPool) uniqueItem).getWearerEmployment() != null
                ? Long.valueOf(((UniqueItemNonPool) uniqueItem).getWearerEmployment().getID()) : null;
        SQLQueries.update("insert into RAGGEDITEM (raggeditem_id, uniqueitem_id, primaryid, secondaryid, businessunit_id, sizedefinition_id,"
                + " wearer_id, reasoncode_id, chargecustomer, residualvalue, replacementvalue, washings, remark, rageddate, systemuser_id, timestamp)"
                + " values (RAGGEDITEM_SEQ.nextval, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", uniqueItem.getID(), uniqueItem.getPrimaryID(),
                uniqueItem.getSecondaryID(), uniqueItem.getBusinessUnit() == null ? null : Long.valueOf(uniqueItem.getBusinessUnit().getID()),
                sizeDefinition == null ? null : Long.valueOf(sizeDefinition.getID()), wearerID,
                ragReason == null ? null : Long.valueOf(ragReason.getID()), chargeCustomer ? "Y" : "N", residualValue, replacementValue, washings,
                remark, when, AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()));
    }
}
