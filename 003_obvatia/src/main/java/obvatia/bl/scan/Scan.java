/*
 * Holds one scan row as a plain persistent bean. It records the item's ID codes and link, and the
 * customer, product and size the item had. It also records the stay the item moved into and the
 * one it left, the scanning station, status, transaction type, route, quality grade and the
 * calendar fields with the exact time. Reason code, distribution point, wearer employment, days
 * late and batch number complete it. Setters store values as given, so keeping the fields
 * consistent falls to whoever fills them. ScanProcedures builds it field by field, copying from
 * the unique item at the moment of the scan, and then hands it to the data layer to create.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A scan of a unique item: what the item was and where it went at the time.
 */
public class Scan extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /**
     * Given by the caller: the packing-note out-scan and the rag scan take the item's own business
     * unit, while the dispenser scans use the unit passed in to them.
     */
    private BusinessUnit businessUnit;
    /**
     * The item's ID codes are stored here as values, beside the link to the item, as they were at
     * the time of the scan.
     */
    private String primaryID;
    private UniqueItemLink uniqueItemLink;
    private String secondaryID;
    private CustomerLink customerLink;
    private ProductLink productLink;
    private SizeDefinitionLink sizeDefinitionLink;
    /**
     * The stay the item moves into, while prevStay holds the one it had before. An out-scan stores
     * issued (stay 1/23) here and the old stay in prevStay. For an in-scan or a rag scan,
     * ScanProcedures passes the item's current stay, so both fields are equal.
     */
    private Stay stay;
    private Stay prevStay;
    /** The device or station that scanned. */
    private String scanStation;
    /**
     * The item's status when the scan was built. In processGDOutScan the scan is made before the
     * item is set to status 20, so the scan keeps the earlier status.
     */
    private Status status;
    /**
     * ScanProcedures sets it to the day of scanTimestamp, as a java.sql.Date with the same
     * milliseconds.
     */
    private Date issueDate;
    private TransactionType transactionType;
    /**
     * Null when no route applies. On a packing-note out-scan it is the given route, or else the
     * route of the note's route control.
     */
    private Route route;
    private boolean customerOwned;
    private QualityGrade qualityGrade;
    /**
     * year, week and dayNo come from the same day through ABSUtil (getYearNumberOfWeek,
     * getWeekNumber, getABSDayOfWeek). Nothing here keeps them in step with scanTimestamp, so
     * whoever sets one of the four should set all of them.
     */
    private int year;
    private int week;
    private int dayNo;
    private Timestamp scanTimestamp;

    public Scan() {
        super();
    }

    public Scan(long id) {
        super(id);
    }

    /**
     * Does nothing, so a new Scan keeps Java's defaults: null references, false for customerOwned
     * and 0 for the ints.
     */
    public void fillDefaultValues() {
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public String getPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
    }

    public UniqueItemLink getUniqueItemLink() {
        return uniqueItemLink;
    }

    public void setUniqueItemLink(UniqueItemLink uniqueItemLink) {
        this.uniqueItemLink = uniqueItemLink;
    }

    public String getSecondaryID() {
        return secondaryID;
    }

    public void setSecondaryID(String secondaryID) {
        this.secondaryID = secondaryID;
    }

    public CustomerLink getCustomerLink() {
        return customerLink;
    }

    public void setCustomerLink(CustomerLink customerLink) {
        this.customerLink = customerLink;
    }

    public ProductLink getProductLink() {
        return productLink;
    }

    public void setProductLink(ProductLink productLink) {
        this.productLink = productLink;
    }

    public SizeDefinitionLink getSizeDefinitionLink() {
        return sizeDefinitionLink;
    }

    public void setSizeDefinitionLink(SizeDefinitionLink sizeDefinitionLink) {
        this.sizeDefinitionLink = sizeDefinitionLink;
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

    public String getScanStation() {
        return scanStation;
    }

    public void setScanStation(String scanStation) {
        this.scanStation = scanStation;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public boolean isCustomerOwned() {
        return customerOwned;
    }

    public void setCustomerOwned(boolean customerOwned) {
        this.customerOwned = customerOwned;
    }

    public QualityGrade getQualityGrade() {
        return qualityGrade;
    }

    public void setQualityGrade(QualityGrade qualityGrade) {
        this.qualityGrade = qualityGrade;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getDayNo() {
        return dayNo;
    }

    public void setDayNo(int dayNo) {
        this.dayNo = dayNo;
    }

    public Timestamp getScanTimestamp() {
        return scanTimestamp;
    }

    public void setScanTimestamp(Timestamp scanTimestamp) {
        this.scanTimestamp = scanTimestamp;
    }

    /**
     * Among ScanProcedures' scans only the rag scan sets a reason code. A dispenser out-scan sets
     * the wearer employment link when the employment ID is above 0, and null otherwise.
     */
    private obvatia.bl.garment.ReasonCode reasonCode;
    private obvatia.bl.customer.DistributionPointLink distributionPointLink;
    private obvatia.bl.garment.WearerEmploymentLink wearerEmploymentLink;
    private int daysLate;

    public obvatia.bl.garment.ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(obvatia.bl.garment.ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public obvatia.bl.customer.DistributionPointLink getDistributionPointLink() {
        return distributionPointLink;
    }

    public void setDistributionPointLink(obvatia.bl.customer.DistributionPointLink distributionPointLink) {
        this.distributionPointLink = distributionPointLink;
    }

    public obvatia.bl.garment.WearerEmploymentLink getWearerEmploymentLink() {
        return wearerEmploymentLink;
    }

    public void setWearerEmploymentLink(obvatia.bl.garment.WearerEmploymentLink wearerEmploymentLink) {
        this.wearerEmploymentLink = wearerEmploymentLink;
    }

    public int getDaysLate() {
        return daysLate;
    }

    public void setDaysLate(int daysLate) {
        this.daysLate = daysLate;
    }

    private String batchnumber;

    public String getBatchnumber() {
        return batchnumber;
    }

    public void setBatchnumber(String batchnumber) {
        this.batchnumber = batchnumber;
    }
}
