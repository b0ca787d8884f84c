package obvatia.bl.scan;

import java.sql.Date;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;

/**
 * A unique item of no pool (UNIQUEITEM with POOLITEM 2): a garment issued to a wearer, on a line
 * of the wearer's inventory.
 */
public class UniqueItemNonPool extends UniqueItem {

    public final static long serialVersionUID = 1L;

    /** The line of the wearer's inventory the garment is issued on; null when none. */
    private WearerInventory wearerInventory;
    /** Which Route Assistant import created it: 1 the replacement, 2 the return import; 0 none. */
    private int createdByRA;
    /** The wearer the garment belongs to (its id is the wearer's). */
    private WearerEmployment wearerEmployment;

    public UniqueItemNonPool() {
        super();
    }

    public UniqueItemNonPool(long id) {
        super(id);
    }

    public WearerInventory getWearerInventory() {
        return wearerInventory;
    }

    public void setWearerInventory(WearerInventory wearerInventory) {
        this.wearerInventory = wearerInventory;
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }

    public int getCreatedByRA() {
        return createdByRA;
    }

    public void setCreatedByRA(int createdByRA) {
        this.createdByRA = createdByRA;
    }

    /** Which of the items sharing its ID code (a smart barcode) it is, from 1. */
    private long idCodeSequenceNumber;
    /** 0 its rent is charged from its first issue. */
    private int startRentFrom;
    /** Which of the wearer's garments of its inventory line it is, from 1. */
    private int garmentSequenceNumber;

    public long getIdCodeSequenceNumber() {
        return idCodeSequenceNumber;
    }

    public void setIdCodeSequenceNumber(long idCodeSequenceNumber) {
        this.idCodeSequenceNumber = idCodeSequenceNumber;
    }

    public int getStartRentFrom() {
        return startRentFrom;
    }

    public void setStartRentFrom(int startRentFrom) {
        this.startRentFrom = startRentFrom;
    }

    public int getGarmentSequenceNumber() {
        return garmentSequenceNumber;
    }

    public void setGarmentSequenceNumber(int garmentSequenceNumber) {
        this.garmentSequenceNumber = garmentSequenceNumber;
    }

    /**
     * @param userSession the session of the user who scans, whose workstation is the scan station
     * @param transactionTypeID the kind of scan
     * @return a scan, now, of the item as it is: its business unit, customer, wearer, product, size,
     *         stay, status and quality grade
     */
    public Scan makeScan(obvatia.bl.session.UserSession userSession, long transactionTypeID) {
        java.sql.Timestamp now = new java.sql.Timestamp(System.currentTimeMillis());
        java.sql.Date day = new java.sql.Date(now.getTime());
        Scan scan = new Scan();
        scan.setBusinessUnit(getBusinessUnit());
        scan.setPrimaryID(getPrimaryID());
        scan.setSecondaryID(getSecondaryID());
        scan.setUniqueItemLink(new UniqueItemLink(getID()));
        scan.setCustomerLink(getCustomer() == null ? null : new obvatia.bl.customer.CustomerLink(getCustomer().getID()));
        scan.setWearerEmploymentLink(wearerEmployment == null ? null : new obvatia.bl.garment.WearerEmploymentLink(wearerEmployment.getID()));
        scan.setProductLink(getProduct() == null ? null : new obvatia.bl.product.ProductLink(getProduct().getID()));
        scan.setSizeDefinitionLink(getSizeDefinition() == null ? null : new obvatia.bl.product.SizeDefinitionLink(getSizeDefinition().getID()));
        scan.setStay(getStay());
        scan.setPrevStay(getPrevStay());
        scan.setStatus(getStatus());
        scan.setScanStation(userSession.getWorkstation() == null ? "" : userSession.getWorkstation().getCode());
        scan.setTransactionType(new TransactionType(transactionTypeID));
        scan.setCustomerOwned(isCustomerOwned());
        scan.setQualityGrade(getUniqueItemFixedInfo() == null ? null : getUniqueItemFixedInfo().getQualityGrade());
        scan.setScanTimestamp(now);
        scan.setYear(obvatia.util.ABSUtil.getYearNumberOfWeek(day));
        scan.setWeek(obvatia.util.ABSUtil.getWeekNumber(day));
        scan.setDayNo(obvatia.util.ABSUtil.getABSDayOfWeek(day));
        return scan;
    }

    private Date lastInScanDate;

    public Date getLastInScanDate() {
        return lastInScanDate;
    }

    public void setLastInScanDate(Date lastInScanDate) {
        this.lastInScanDate = lastInScanDate;
    }
}
