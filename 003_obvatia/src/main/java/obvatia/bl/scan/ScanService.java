package obvatia.bl.scan;

import java.util.ArrayList;
import obvatia.bl.billing.RALogFile;
import obvatia.bl.Main;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Hands the services the procedures of scans.
 */
@Service
@Scope("prototype")
public class ScanService {

    private obvatia.dal.scan.IPDUniqueItemNonPool pdUniqueItemNonPool;
    private obvatia.dal.scan.IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;

    /**
     * @return new scan procedures
     */
    public ScanProcedures getScanProcedures() {
        return Main.getBean(ScanProcedures.class);
    }

    /**
     * @return the unique item of the id as a scan needs it: of its kind (a wearer's item with its
     *         wearer and inventory line), with its status, stay and fixed info
     */
    public UniqueItem getUniqueItem(long uniqueItemID) throws obvatia.exceptions.ServerArchipelException {
        UniqueItem ui = pdUniqueItemNonPool.getUniqueItem(uniqueItemID);
        UniqueItemFixedInfo fixedInfo = new UniqueItemFixedInfo(uniqueItemID);
        pdUniqueItemFixedInfo.load(fixedInfo);
        ui.setUniqueItemFixedInfo(fixedInfo);
        return ui;
    }

    private obvatia.dal.scan.IPDScan pdScan;

    /**
     * Issues a new garment of a wearer directly (without a delivery): the unique item of the ID code
     * for the wearer's inventory line, in circulation (UI 20) and issued (stay 1/23) today, with its
     * washings, quality grade and last issue date, and a scan of the issue with the reason code.
     * Parameters 2, 10, 11, 13-17, 20-32 and 36-39 are options of the other kinds of issue that a
     * garment issued from a garment dispenser doesn't use.
     * @param uniqueItemID the item, or -1 for a new one
     * @param issue whether the item is issued (else only made)
     * @param garmentSequenceNumber the garment's sequence number on the inventory line
     * @return the item's ID
     */
    public long issueNonPoolItemDirect(int noOfWashings, Object p2, long uniqueItemID, long wearerInventoryID, long businessUnitID,
            boolean issue, long reasonCodeID, long qualityGradeID, long originalQualityGradeID, int p10, Object p11, java.sql.Date dateInactive,
            Object p13, boolean p14, boolean p15, boolean p16, boolean p17, String idCode, int garmentSequenceNumber, Object p20, Object p21,
            long p22, long p23, boolean p24, double p25, boolean p26, Object p27, Object p28, Object p29, Object p30, Object p31, Object p32,
            long wearerEmploymentID, long customerID, long productListPerCustomerID, Object p36, long p37, Object p38, boolean p39)
            throws obvatia.exceptions.ServerArchipelException {
        java.util.Locale locale = obvatia.bl.session.AppServer.getCurrentSession().getLocale();
        obvatia.bl.session.AppServer appServer = obvatia.bl.session.AppServer.getInstance();
        long statusID = appServer.getStatusID("UI", "20", locale);
        long stayID = issue ? appServer.getStayID(1, 23, locale) : appServer.getStayID(1, 22, locale);
        java.sql.Timestamp now = new java.sql.Timestamp(System.currentTimeMillis());
        java.sql.Date today = new java.sql.Date(now.getTime());
        long sysUserID = obvatia.bl.session.AppServer.getCurrentSysUserID();
        long id = uniqueItemID;
        if (id <= 0) {
            id = obvatia.dal.SQLQueries.longValue("select UNIQUEITEM_SEQ.nextval from DUAL", -1L);
            obvatia.dal.SQLQueries.update("insert into UNIQUEITEM (uniqueitem_id, primaryid, businessunit_id, customer_id, product_id,"
                    + " sizedefinition_id, finishingmethod_id, productlistpercustomer_id, wearer_id, wearerinventory_id, poolitem, status_id,"
                    + " stay_id, staychangedate, lastscandate, washestotal, garmentsequencenumber, systemuser_id, timestamp)"
                    + " select ?, ?, ?, ?, wi.product_id, wi.sizedefinition_id, wi.finishingmethod_id, ?, ?, wi.wearerinventory_id, 2, ?, ?, ?, ?, ?,"
                    + " ?, ?, ? from WEARERINVENTORY wi where wi.wearerinventory_id = ?", id, idCode, businessUnitID, customerID,
                    productListPerCustomerID, wearerEmploymentID, statusID, stayID, now, now, noOfWashings, garmentSequenceNumber, sysUserID, now,
                    wearerInventoryID);
            obvatia.dal.SQLQueries.update("insert into UNIQUEITEMFIXEDINFO (uniqueitem_id, lastissuedate, qualitygrade_id, systemuser_id, timestamp)"
                    + " values (?, ?, ?, ?, ?)", id, issue ? today : null, qualityGradeID > 0 ? Long.valueOf(qualityGradeID) : null, sysUserID, now);
        } else {
            obvatia.dal.SQLQueries.update("update UNIQUEITEM set prevstay_id = stay_id, stay_id = ?, status_id = ?, customer_id = ?,"
                    + " wearer_id = ?, wearerinventory_id = ?, staychangedate = ?, lastscandate = ?, systemuser_id = ?, timestamp = ?"
                    + " where uniqueitem_id = ?", stayID, statusID, customerID, wearerEmploymentID, wearerInventoryID, now, now, sysUserID, now, id);
            if (issue)
                obvatia.dal.SQLQueries.update("update UNIQUEITEMFIXEDINFO set lastissuedate = ? where uniqueitem_id = ?", today, id);
        }
        UniqueItem ui = getUniqueItem(id);
        Scan scan = new Scan();
        scan.setBusinessUnit(new obvatia.bl.plant.BusinessUnit(businessUnitID));
        scan.setPrimaryID(idCode);
        scan.setUniqueItemLink(new UniqueItemLink(id));
        scan.setCustomerLink(new obvatia.bl.customer.CustomerLink(customerID));
        scan.setProductLink(ui.getProduct() == null ? null : new obvatia.bl.product.ProductLink(ui.getProduct().getID()));
        scan.setSizeDefinitionLink(ui.getSizeDefinition() == null ? null : new obvatia.bl.product.SizeDefinitionLink(ui.getSizeDefinition().getID()));
        scan.setStay(new obvatia.bl.garment.Stay(stayID));
        scan.setStatus(new obvatia.bl.delivery.Status(statusID));
        scan.setIssueDate(today);
        scan.setTransactionType(new TransactionType(ScanProcedures.TRANSACTIONTYPE_GD_OUTSCAN));
        scan.setReasonCode(reasonCodeID > 0 ? new obvatia.bl.garment.ReasonCode(reasonCodeID) : null);
        scan.setWearerEmploymentLink(new obvatia.bl.garment.WearerEmploymentLink(wearerEmploymentID));
        scan.setScanStation(obvatia.bl.session.AppServer.getCurrentSession().getWorkstationCode());
        scan.setYear(obvatia.util.ABSUtil.getYearNumberOfWeek(today));
        scan.setWeek(obvatia.util.ABSUtil.getWeekNumber(today));
        scan.setDayNo(obvatia.util.ABSUtil.getABSDayOfWeek(today));
        scan.setScanTimestamp(now);
        pdScan.create(scan);
        return id;
    }

    /**
     * The same as the other form, with its last option off.
     */
    public long issueNonPoolItemDirect(int noOfWashings, Object p2, long uniqueItemID, long wearerInventoryID, long businessUnitID,
            boolean issue, long reasonCodeID, long qualityGradeID, long originalQualityGradeID, int p10, Object p11, java.sql.Date dateInactive,
            Object p13, boolean p14, boolean p15, boolean p16, boolean p17, String idCode, int garmentSequenceNumber, Object p20, Object p21,
            long p22, long p23, boolean p24, double p25, boolean p26, Object p27, Object p28, Object p29, Object p30, Object p31, Object p32,
            long wearerEmploymentID, long customerID, long productListPerCustomerID, Object p36, long p37, Object p38)
            throws obvatia.exceptions.ServerArchipelException {
        return issueNonPoolItemDirect(noOfWashings, p2, uniqueItemID, wearerInventoryID, businessUnitID, issue, reasonCodeID, qualityGradeID,
                originalQualityGradeID, p10, p11, dateInactive, p13, p14, p15, p16, p17, idCode, garmentSequenceNumber, p20, p21, p22, p23, p24,
                p25, p26, p27, p28, p29, p30, p31, p32, wearerEmploymentID, customerID, productListPerCustomerID, p36, p37, p38, false);
    }


    /** The transaction type of a soiled garment scanned on site at the customer by the Route Assistant handheld. */
    public static final long TRANSACTIONTYPE_ONSITE_SOILSCAN = 2;

    /**
     * Books the soiled garments that the Route Assistant handheld scanned at the customer of the stop:
     * a scan of each garment found by its ID code, in the plant of the stop's route control; an
     * unknown code is written to the log and skipped.
     * @param barcodes the ID codes scanned
     */
    public void processOnSiteSoilScan(RALogFile log, ArrayList barcodes, long stopID, String mobileCode)
            throws obvatia.exceptions.ServerArchipelException {
        long plantID = obvatia.dal.SQLQueries.longValue("select rc.plant_id from STOP s join ROUTECONTROL rc on rc.routecontrol_id = s.routecontrol_id"
                + " where s.stop_id = ?", -1L, stopID);
        java.sql.Timestamp now = new java.sql.Timestamp(System.currentTimeMillis());
        long sysUserID = obvatia.bl.session.AppServer.getCurrentSysUserID();
        for (Object barcode : barcodes) {
            long uniqueItemID = obvatia.dal.SQLQueries.longValue("select uniqueitem_id from UNIQUEITEM where primaryid = ?", -1L, barcode);
            if (uniqueItemID == -1) {
                log.write("Soil scan of " + barcode + " at stop " + stopID + ": no garment of that ID code", 3);
                continue;
            }
            obvatia.dal.SQLQueries.update("insert into SCAN (scan_id, plant_id, transactiontype_id, uniqueitem_id, scandate, systemuser_id, timestamp)"
                    + " values (SCAN_SEQ.nextval, ?, ?, ?, ?, ?, ?)", plantID, TRANSACTIONTYPE_ONSITE_SOILSCAN, uniqueItemID, now, sysUserID, now);
            obvatia.dal.SQLQueries.update("update UNIQUEITEM set lastscandate = ?, systemuser_id = ?, timestamp = ? where uniqueitem_id = ?", now,
                    sysUserID, now, uniqueItemID);
            log.write("Soil scan of " + barcode + " at stop " + stopID + " by handheld " + mobileCode, 5);
        }
    }
}
