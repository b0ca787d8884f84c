package obvatia.bl.delivery;

import java.sql.Date;
import java.sql.Timestamp;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.session.UserSession;

/**
 * A container (CONTAINER), such as a cart, in which packed goods go to the customer; known by the
 * ID code on it (its primary ID).
 */
public class Container extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private String primaryID;

    public Container() {
        super();
    }

    public Container(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        primaryID = null;
    }

    public String getPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
    }

    /** What kind of container it is (cart, bag ...). */
    private String description;
    private Date dateActive;
    /** Null while it is in use. */
    private Date dateInactive;
    /** Where it is: stay type 2, 20 packed, 61 loaded on the truck. */
    private Stay stay;
    private Stay prevStay;
    private Timestamp stayChangeDate;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }

    public Stay getStay() {
        return stay;
    }

    public void setStay(Stay stay) {
        this.stay = stay;
    }

    public Stay getPrevStay() {
        return prevStay;
    }

    public void setPrevStay(Stay prevStay) {
        this.prevStay = prevStay;
    }

    public Timestamp getStayChangeDate() {
        return stayChangeDate;
    }

    public void setStayChangeDate(Timestamp stayChangeDate) {
        this.stayChangeDate = stayChangeDate;
    }

    /**
     * Makes the scan of the container as it stands now: its stay and previous stay, the session's
     * workstation and the time; the scan's route control is left to the caller.
     * @param transactionTypeID the kind of scan (1034 loaded on the truck, 1035 merged)
     */
    public ContainerScan makeScan(UserSession session, long transactionTypeID) {
        ContainerScan scan = new ContainerScan();
        scan.setContainer(this);
        scan.setTransactionType(new TransactionType(transactionTypeID));
        scan.setStay(stay);
        scan.setPrevStay(prevStay);
        scan.setWorkstation(session.getWorkstation());
        scan.setScanTimestamp(new Timestamp(System.currentTimeMillis()));
        return scan;
    }

    /** The business unit the container is at. */
    private BusinessUnit businessUnit;

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    /** The business unit the container was at before. */
    private BusinessUnit lastBusinessUnit;

    public BusinessUnit getLastBusinessUnit() {
        return lastBusinessUnit;
    }

    public void setLastBusinessUnit(BusinessUnit lastBusinessUnit) {
        this.lastBusinessUnit = lastBusinessUnit;
    }

    /** The distribution point the container is at; null when it is at none. */
    private DistributionPointLink distributionPoint;

    public DistributionPointLink getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPointLink distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    /** The distribution point the container was at last. */
    private DistributionPointLink lastDistributionPoint;

    public DistributionPointLink getLastDistributionPoint() {
        return lastDistributionPoint;
    }

    public void setLastDistributionPoint(DistributionPointLink lastDistributionPoint) {
        this.lastDistributionPoint = lastDistributionPoint;
    }

    /** The number of the last packing note packed in the container. */
    private long lastNoteNumber;

    public long getLastNoteNumber() {
        return lastNoteNumber;
    }

    public void setLastNoteNumber(long lastNoteNumber) {
        this.lastNoteNumber = lastNoteNumber;
    }

    /** When the container was last scanned out to a customer. */
    private Timestamp lastOutScanDate;

    public Timestamp getLastOutScanDate() {
        return lastOutScanDate;
    }

    public void setLastOutScanDate(Timestamp lastOutScanDate) {
        this.lastOutScanDate = lastOutScanDate;
    }

    /** When the container was last scanned in from a customer. */
    private Timestamp lastInScanDate;

    public Timestamp getLastInScanDate() {
        return lastInScanDate;
    }

    public void setLastInScanDate(Timestamp lastInScanDate) {
        this.lastInScanDate = lastInScanDate;
    }

    /** The days the container spent at customers before its last return. */
    private int numberOfDaysAtCustPrev;

    public int getNumberOfDaysAtCustPrev() {
        return numberOfDaysAtCustPrev;
    }

    public void setNumberOfDaysAtCustPrev(int numberOfDaysAtCustPrev) {
        this.numberOfDaysAtCustPrev = numberOfDaysAtCustPrev;
    }
}
