/*
 * Carries one transaction row for a garment dispenser: the customer and business unit it belongs
 * to, a type code and status, the wearer's identifying and personal data, the garment's product,
 * size and wash details, batch data, and creation and export dates. All members are plain stored
 * values except getExportGDTransactionType, a static helper that turns a type code into its
 * two-character text form. Because fillDefaultValues sets nothing, a new transaction starts with
 * zero numbers, false flags and null references and strings, so callers must fill every field they
 * need before it is stored.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;

/**
 * A pending or sent transaction for a garment dispenser (GDTRANSACTION): a wearer, garment or flag
 * change that the next export writes to the dispenser's files.
 */
public class GDTransaction extends PersistentObject {

    /**
     * Fixed at 1L; changing it makes Java serialization reject instances written earlier.
     */
    public final static long serialVersionUID = 1L;

    public GDTransaction() {
        super();
    }

    /**
     * Builds an instance for an existing ID through PersistentObject; the other fields still start
     * at their defaults.
     */
    public GDTransaction(long id) {
        super(id);
    }

    /**
     * Empty, so a fresh transaction has every int and long at 0, every boolean false, and every
     * object reference, dummyForPool included, null.
     */
    public void fillDefaultValues() {
    }

    /**
     * Owning customer and business unit; both null on a new instance.
     */
    private Customer customer;
    private BusinessUnit businessUnit;
    /**
     * Stored as a full int; only its last two digits survive getExportGDTransactionType, so 105
     * and 5 both export as "05".
     */
    private int gdTransactionType;
    /**
     * Status object reference; null until set.
     */
    private Status status;
    /**
     * Numeric wearer number kept beside the text admin number; nothing here keeps the two
     * consistent.
     */
    private long wearerNumber;
    private String adminNr;
    /**
     * Previous values stored as separate fields; setting adminNr or garmentDispenserCode does not
     * update them.
     */
    private String oldAdminNumber;
    private String wearerName;
    private String wearerFirstName;
    private String sex;
    private String cardNumber;
    private String functionCode;
    private String garmentDispenserCode;
    private String oldGDNumber;
    private long departmentNumber;
    private String costCenterCode;
    /**
     * Plain int quantities with no range check; negative values are stored as given.
     */
    private int credit;
    private int changesPerWeek;
    private Date wearerDateActive;
    private Date wearerDateInactive;
    /**
     * Two ID strings held independently; either may be null.
     */
    private String primaryID;
    private String secondaryID;
    private String productCode;
    private String productDescription;
    private String sizeCode;
    private String gradeCode;
    private int numberOfWashings;
    private Date lastIssueDate;
    private boolean customerOwned;
    /**
     * Boxed, unlike the neighbouring flags, so it has three states: null, true or false. It stays
     * null on a new instance.
     */
    private Boolean dummyForPool;
    private boolean personalizedItem;
    /**
     * Batch number and date stored separately; either may be null.
     */
    private String batchNumber;
    private Date batchDate;
    /**
     * Creation and export dates; both null on a new instance.
     */
    private Date creationDate;
    private Date exportDate;
    /**
     * Optional link to a dispenser message; null when none is set.
     */
    private GarmentDispenserMessage garmentDispenserMessage;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public int getGdTransactionType() {
        return gdTransactionType;
    }

    public void setGdTransactionType(int gdTransactionType) {
        this.gdTransactionType = gdTransactionType;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public long getWearerNumber() {
        return wearerNumber;
    }

    public void setWearerNumber(long wearerNumber) {
        this.wearerNumber = wearerNumber;
    }

    public String getAdminNr() {
        return adminNr;
    }

    public void setAdminNr(String adminNr) {
        this.adminNr = adminNr;
    }

    public String getOldAdminNumber() {
        return oldAdminNumber;
    }

    public void setOldAdminNumber(String oldAdminNumber) {
        this.oldAdminNumber = oldAdminNumber;
    }

    public String getWearerName() {
        return wearerName;
    }

    public void setWearerName(String wearerName) {
        this.wearerName = wearerName;
    }

    public String getWearerFirstName() {
        return wearerFirstName;
    }

    public void setWearerFirstName(String wearerFirstName) {
        this.wearerFirstName = wearerFirstName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getGarmentDispenserCode() {
        return garmentDispenserCode;
    }

    public void setGarmentDispenserCode(String garmentDispenserCode) {
        this.garmentDispenserCode = garmentDispenserCode;
    }

    public String getOldGDNumber() {
        return oldGDNumber;
    }

    public void setOldGDNumber(String oldGDNumber) {
        this.oldGDNumber = oldGDNumber;
    }

    public long getDepartmentNumber() {
        return departmentNumber;
    }

    public void setDepartmentNumber(long departmentNumber) {
        this.departmentNumber = departmentNumber;
    }

    public String getCostCenterCode() {
        return costCenterCode;
    }

    public void setCostCenterCode(String costCenterCode) {
        this.costCenterCode = costCenterCode;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getChangesPerWeek() {
        return changesPerWeek;
    }

    public void setChangesPerWeek(int changesPerWeek) {
        this.changesPerWeek = changesPerWeek;
    }

    public Date getWearerDateActive() {
        return wearerDateActive;
    }

    public void setWearerDateActive(Date wearerDateActive) {
        this.wearerDateActive = wearerDateActive;
    }

    public Date getWearerDateInactive() {
        return wearerDateInactive;
    }

    public void setWearerDateInactive(Date wearerDateInactive) {
        this.wearerDateInactive = wearerDateInactive;
    }

    public String getPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
    }

    public String getSecondaryID() {
        return secondaryID;
    }

    public void setSecondaryID(String secondaryID) {
        this.secondaryID = secondaryID;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public int getNumberOfWashings() {
        return numberOfWashings;
    }

    public void setNumberOfWashings(int numberOfWashings) {
        this.numberOfWashings = numberOfWashings;
    }

    public Date getLastIssueDate() {
        return lastIssueDate;
    }

    public void setLastIssueDate(Date lastIssueDate) {
        this.lastIssueDate = lastIssueDate;
    }

    public boolean isCustomerOwned() {
        return customerOwned;
    }

    public void setCustomerOwned(boolean customerOwned) {
        this.customerOwned = customerOwned;
    }

    /**
     * Returns the boxed value, which may be null; unboxing it into a boolean throws
     * NullPointerException when it is null.
     */
    public Boolean isDummyForPool() {
        return dummyForPool;
    }

    public void setDummyForPool(Boolean dummyForPool) {
        this.dummyForPool = dummyForPool;
    }

    public boolean isPersonalizedItem() {
        return personalizedItem;
    }

    public void setPersonalizedItem(boolean personalizedItem) {
        this.personalizedItem = personalizedItem;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public Date getBatchDate() {
        return batchDate;
    }

    public void setBatchDate(Date batchDate) {
        this.batchDate = batchDate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getExportDate() {
        return exportDate;
    }

    public void setExportDate(Date exportDate) {
        this.exportDate = exportDate;
    }

    public GarmentDispenserMessage getGarmentDispenserMessage() {
        return garmentDispenserMessage;
    }

    public void setGarmentDispenserMessage(GarmentDispenserMessage garmentDispenserMessage) {
        this.garmentDispenserMessage = garmentDispenserMessage;
    }

    /**
     * @return the transaction type as the dispenser files write it: two digits
     */
    public static String getExportGDTransactionType(int gdTransactionType) {
        // Reduces the code modulo 100 and pads it to two digits: 7 gives "07", 123 gives "23", 100
        // gives "00". A negative code keeps its sign, as Java's remainder does, so -5 gives "-5"
        // and -123 gives "-23".
        return String.format("%02d", gdTransactionType % 100);
    }
}
